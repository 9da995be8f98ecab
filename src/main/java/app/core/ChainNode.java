/*
 * Singly linked node pairing one value with the next node in a chain.
 */
package app.core;

final class ChainNode {
    Object value;
    ChainNode next;

    ChainNode(ChainNodeAccess access) {
    }
}
