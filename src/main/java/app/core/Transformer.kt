/*
 * Lets a source map its values into a TransformedFlow of models.
 */
package app.core

interface Transformer<out T> {
    fun <V : Model> transform(block: Transformation<T, V>): TransformedFlow<V>
}
