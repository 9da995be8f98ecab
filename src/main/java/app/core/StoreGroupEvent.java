package app.core;

/**
 * EventBus event about the home storefront's groups: 1579 shows the group at the position, 1580
 * with position -1 reloads the storefront, 1581 clears the error state of the group at the
 * position.
 */
public class StoreGroupEvent {
    private final int type;
    private final int position;

    public StoreGroupEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
