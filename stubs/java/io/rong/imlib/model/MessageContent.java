// Stand-in for the RongCloud IMLib MessageContent: the base type of a message's content.
package io.rong.imlib.model;

public abstract class MessageContent {
}
