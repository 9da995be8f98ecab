package app.core;

/**
 * Posted on the event bus when a form step is submitted (346079): each field view then
 * validates its input.
 */
public class FormEvent2 extends BaseValue {

    public FormEvent2(int code) {
        super(code);
    }
}
