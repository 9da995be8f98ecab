/*
 * ValueConsumer that casts each accepted item to BindableListener and binds it to the fixed
 * target.
 */
package app.core;

public final
class ListenerBinder implements ValueConsumer {

	public final BindingTarget target;

	public ListenerBinder(
		final BindingTarget target) {

		this.target = target;
	}

	@Override
	public final
	void accept(Object item) {
		((BindableListener)item).bind(target);
	}
}
