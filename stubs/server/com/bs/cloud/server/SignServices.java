/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the sign screens call.
 */
package com.bs.cloud.server;

class SignServices {

    static void register(Server server) {
    }
}
