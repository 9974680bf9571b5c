/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the my screens call.
 */
package com.bs.cloud.server;

class MyServices {

    static void register(Server server) {
    }
}
