/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the residents screens call.
 */
package com.bs.cloud.server;

class ResidentsServices {

    static void register(Server server) {
    }
}
