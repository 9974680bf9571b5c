/*
 * Stand-in of the family-doctor platform's backend: the RPC methods that the labels screens call.
 */
package com.bs.cloud.server;

class LabelsServices {

    static void register(Server server) {
    }
}
