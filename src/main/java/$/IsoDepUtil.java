package $;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.zaltevex.electricity.card.nfc.CardException;

/**
 * Gives the ISO-DEP link of a meter card's tag, over which the APDU frames are sent.
 */
public final class IsoDepUtil {

    private IsoDepUtil() {
    }

    public static IsoDep getIsoDep(Tag tag) throws CardException {
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) {
            throw new CardException("The tag is not an ISO-DEP card");
        }
        return isoDep;
    }
}
