package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

/**
 * The support chat settings of a country ("support_chat_configs").
 */
@Keep
public class SupportChat {
}
