package $;

/**
 * An APDU command frame sent to a meter card.
 */
public class CommandFrame {
}
