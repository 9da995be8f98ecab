/*
 * Abstract component whose subclasses must supply component info, ad overlay state and component
 * options.
 */
package app.core;

public abstract class BaseComponent extends Component {

    public abstract ComponentInfo getComponentInfo();
    public abstract AdOverlayState getAdOverlayState();
    public abstract ComponentOptions getComponentOptions();

}
