/*
 * Pairs a target with an arguments object. When accepted, it casts the consumed object to Receiver
 * and passes both to its handle method.
 */
package app.core;

public final class BoundAction implements ConfigConsumer {

    public final arguments arguments;
    
    public final Target target;

    public BoundAction(Target target, arguments arguments) {
        this.target = target;
        this.arguments = arguments;
    }

    @Override
    public final void accept(Object obj) {
        Target target = this.target;
        arguments arguments = this.arguments;
        ((Receiver) obj).handle(target, arguments);
        int value = arguments.value;
    }
}
