/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the consult screens call.
 */
package com.bs.cloud.server;

class ConsultServices {

    static void register(Server server) {
    }
}
