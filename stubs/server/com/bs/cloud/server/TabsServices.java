/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the tabs screens call.
 */
package com.bs.cloud.server;

class TabsServices {

    static void register(Server server) {
    }
}
