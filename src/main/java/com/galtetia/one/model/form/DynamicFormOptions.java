package com.galtetia.one.model.form;

import androidx.annotation.Keep;

import app.core.DynamicOptions;

/**
 * The options a form field loads from a URL: {@link DynamicOptions} under the name the card
 * screens use.
 */
@Keep
public class DynamicFormOptions extends DynamicOptions {
}
