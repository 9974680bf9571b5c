/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the health screens call.
 */
package com.bs.cloud.server;

class HealthServices {

    static void register(Server server) {
    }
}
