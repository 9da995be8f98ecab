/*
 * Exception carrying a message, a string model code and an integer code.
 */
package com.galtetia.one.cards.models

class CardTransactionsPagingException(message: String, val errorModelCode: String, code: Int) : Exception(message) {
    /**
     * Exposes the constructor's integer code as read-only errorCode.
     */
    val errorCode: Int = code
}
