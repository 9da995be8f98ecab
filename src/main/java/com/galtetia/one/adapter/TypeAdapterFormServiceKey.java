/*
 * Builds a FormContainer tree from JSON by hand, using Gson's streaming JsonReader. read walks the
 * top object, and each nested object is filled one property at a time by a reader method paired
 * with a field dispatcher. Arrays become lists through a matching list reader. Every dispatcher
 * peeks at the next token before consuming it, so a value of the wrong kind is skipped and a
 * default, mostly an empty string, is stored instead of failing. Template and validator names are
 * mapped to FieldType constants by two lowercase lookup tables. An unrecognised template clears an
 * adapter-level valid flag, which read copies onto the returned container.
 */
package com.galtetia.one.adapter;

import app.core.FieldType;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.galtetia.one.model.form.FormContainer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Only the read direction carries logic. One instance keeps the valid flag between calls, so reads
 * through a shared adapter also share that flag.
 */
public class TypeAdapterFormServiceKey extends TypeAdapter<FormContainer> {

    /**
     * Starts true and is only set to false, in toTemplateType's default branch. Nothing sets it
     * back, so after one unknown template every later read through this instance also reports its
     * container as invalid.
     */
    private boolean valid = true;

    /**
     * If the top-level value is not an object, an empty container is returned and that value is
     * not consumed. Otherwise each name/value pair goes to readContainerEntry until the closing
     * brace.
     */
    @SuppressWarnings("Duplicates")
    private FormContainer readContainer(JsonReader reader) throws IOException {
        FormContainer container = new FormContainer();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readContainerEntry(reader, container);
            }
            reader.endObject();
        }
        return container;
    }

    /**
     * Handles one form property whose value is still unread. Each case consumes exactly one value,
     * which keeps the caller's hasNext loop aligned on the next name. Names not listed are skipped
     * whole.
     */
    private void readFormField(String name, JsonReader reader, FormContainer.Form form) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "key":
                // Gson's nextString also accepts a number token and returns its text, so a numeric
                // key such as 42 is stored as "42".
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER)) form.setKey(reader.nextString());
                else {
                    form.setKey("");
                    // Consumes the rejected value so the enclosing loop sees the next name rather
                    // than this value.
                    skipUnexpected(peek, reader);
                }
                break;
            case "editable":
                if (peek.equals(JsonToken.BOOLEAN))
                    form.setEditable(reader.nextBoolean());
                else {
                    // A missing or non-boolean editable flag leaves the form editable.
                    form.setEditable(true);
                    skipUnexpected(peek, reader);
                }
                break;
            case "label":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    form.setLable(reader.nextString());
                else {
                    form.setLable("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "title":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    form.setTitle(reader.nextString());
                else {
                    form.setTitle("");
                    skipUnexpected(peek, reader);
                }
                break;
            // The list readers consume any non-array value themselves, so no token check is needed
            // here. A null or an object gives an empty list.
            case "validators":
                form.setValidators(readValidatorList(reader));
                break;
            case "options":
                form.setOptions(readOptionList(reader));
                break;
            case "targets":
                form.setTargets(readTargetList(reader));
                break;
            case "template":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    form.setTemplate(toTemplateType(form, reader.nextString()));
                else {
                    // An absent or non-text template goes through the lookup as an empty string.
                    // That lands in the default branch, yields UNKNOWN and marks the whole
                    // container invalid.
                    form.setTemplate(toTemplateType(form, ""));
                    skipUnexpected(peek, reader);
                }
                break;
            case "prefill":
                // A non-object prefill is skipped, and an empty Prefill is stored rather than
                // null.
                form.setPrefill(readPrefill(reader));
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Same contract as readFormField: each call consumes exactly one value, and unknown names are
     * skipped.
     */
    private void readOptionField(String name, JsonReader reader, FormContainer.Form.Options option) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "message":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setMessage(reader.nextString());
                else {
                    option.setMessage("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "preselected":
                // Only a boolean is read; any other token counts as not preselected.
                if (!peek.equals(JsonToken.BOOLEAN)) {
                    option.setPreSelected(false);
                    skipUnexpected(peek, reader);
                } else option.setPreSelected(reader.nextBoolean());
                break;
            case "title":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setTitle(reader.nextString());
                else {
                    option.setTitle("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "label":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setLable(reader.nextString());
                else {
                    option.setLable("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "display_value":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setDisplayValue(reader.nextString());
                else {
                    option.setDisplayValue("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "option_value":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setOptionValue((reader.nextString()));
                else {
                    option.setOptionValue("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "service_id":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setServiceId(reader.nextString());
                else {
                    option.setServiceId("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "service_key":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setServiceKey(reader.nextString());
                else {
                    option.setServiceKey("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "icon":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    option.setIcon(reader.nextString());
                else {
                    option.setIcon("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "form_elements":
                // readFormList consumes nothing when it sees null, so the null is skipped
                // afterwards. The option still receives a one-element list holding an empty Form.
                if (peek.equals(JsonToken.NULL)) {
                    option.setFormElements(readFormList(reader));
                    reader.skipValue();
                } else {
                    option.setFormElements(readFormList(reader));
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Unlike the other dispatchers, this one accepts only string tokens. A rejected value leaves
     * the field as it was instead of storing an empty string.
     */
    private void readPrefillField(String name, JsonReader reader, FormContainer.Form.Prefill prefill) throws IOException {
        JsonToken peek = reader.peek();

        switch (name) {
            case "source":
                if (peek.equals(JsonToken.STRING)) {
                    prefill.source = reader.nextString();
                } else {
                    skipUnexpected(peek, reader);
                }
                break;
            case "value":
                if (peek.equals(JsonToken.STRING)) {
                    prefill.value = reader.nextString();
                } else {
                    skipUnexpected(peek, reader);
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * step, step_count and integrity_key accept strings or numbers, which are read as text.
     * service_key and title accept only strings.
     */
    private void readContainerField(String name, JsonReader reader, FormContainer container) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "elements":
                // readFormList returns a list holding at least one Form whenever it returns
                // normally.
                container.mFormElement = readFormList(reader);
                break;
            case "step_count":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER)) container.setStepCount(reader.nextString());
                else {
                    container.setStepCount("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "step":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER)) container.setStep(reader.nextString());
                else {
                    container.setStep("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "service_key":
                // Only a string is taken here, so a numeric service_key on the container becomes
                // an empty string, whereas on an option it would be kept as text.
                if (peek.equals(JsonToken.STRING)
                ) container.setServiceKey(reader.nextString());
                else {
                    container.setServiceKey( "");
                    skipUnexpected(peek, reader);
                }
                break;
            case "title":
                if (peek.equals(JsonToken.STRING))
                    container.setTitle(reader.nextString());
                else {
                    container.setTitle("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "integrity_key":
                if (peek.equals(JsonToken.STRING) ||peek.equals(JsonToken.NUMBER)
                ) container.setIntegrityKey(reader.nextString());
                else {
                    container.setIntegrityKey("");
                    skipUnexpected(peek, reader);
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Only name is read from a target object; every other property is skipped.
     */
    private void readTargetField(String name, JsonReader reader, FormContainer.Form.FormTarget target) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "name":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    target.setTargetName(reader.nextString());
                else {
                    target.setTargetName("");
                    skipUnexpected(peek, reader);
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    private void readValidatorField(String name, JsonReader reader, FormContainer.Form.Validator validator) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "message":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    validator.setMessage(reader.nextString());
                else {
                    validator.setMessage("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "type":
                // Only null is handled before nextString is called. A string or number works,
                // while a boolean, object or array makes nextString throw IllegalStateException
                // and ends the whole read.
                if (peek.equals(JsonToken.NULL)) {
                    validator.setType(toValidatorType(""));
                    reader.skipValue();
                } else validator.setType(toValidatorType(reader.nextString()));
                break;
            case "options":
                // The validator is passed down so that a currency option can write into it
                // directly.
                validator.setOptions(readValidatorOptionList(reader, validator));
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Receives both the option being filled and its parent validator, because a currency option
     * copies its value into the validator as well.
     */
    private void readValidatorOptionField(String name, JsonReader reader, FormContainer.Form.Validator.Options validatorOption, FormContainer.Form.Validator validator) throws IOException {
        JsonToken peek = reader.peek();
        switch (name) {
            case "message":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER))
                    validatorOption.setMessage(reader.nextString());
                else {
                    validatorOption.setMessage("");
                    skipUnexpected(peek, reader);
                }
                break;
            case "option":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER)) {
                    String option = reader.nextString();
                    // Covers the key order where value came first. With
                    // {"value":"2","option":"currency"}, getValue already returns "2" here. If
                    // option comes first, getValue returns whatever a new Options holds before any
                    // value, and the value case below repeats the call once the value arrives.
                    if (toValidatorType(option).equals(FieldType.VALIDATOR_CURRENCY)) {
                        validator.setTypeCurrecncyException(validatorOption.getValue());
                    }
                    validatorOption.setOption(option);
                    // The type must be set here, because the value case checks it to decide
                    // whether the validator needs updating.
                    validatorOption.setType(toValidatorType(option));
                } else {
                    validatorOption.setOption("");
                    validatorOption.setType(toValidatorType(""));
                    skipUnexpected(peek, reader);
                }
                break;
            case "value":
                if (peek.equals(JsonToken.STRING) || peek.equals(JsonToken.NUMBER)){
                    validatorOption.setValue(reader.nextString());
                    // True only if an option naming currency was read earlier in this same object,
                    // which is the second half of the order-independent handling above.
                    if (FieldType.VALIDATOR_CURRENCY.equals(validatorOption.getType())){
                        validator.setTypeCurrecncyException(validatorOption.getValue());
                    }
                }
                else {
                    validatorOption.setValue("");
                    skipUnexpected(peek, reader);
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Consumes the value when it is an object, array, null, string, number or boolean.
     */
    private static void skipUnexpected(JsonToken peek, JsonReader reader) throws IOException {
        // peek is the token the caller saw before anything was consumed, so at most one of these
        // branches applies. Any other token, such as END_OBJECT or NAME, is left unread.
        if (peek == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                // skipValue steps over nested objects and arrays whole, so a single pass up to the
                // closing brace empties the object at any depth.
                reader.skipValue();
            }
            reader.endObject();
        }
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        }
        if (peek.equals(JsonToken.NULL)) reader.skipValue();
        if (peek.equals(JsonToken.STRING)) reader.skipValue();
        if (peek.equals(JsonToken.NUMBER) || peek.equals(JsonToken.BOOLEAN)) reader.skipValue();
    }

    /**
     * Any non-array value, including null or an object, is consumed and yields an empty list.
     * Elements that are not objects still add a default Options, so [1, {"title":"A"}] gives two
     * entries, the first with no fields set.
     */
    @SuppressWarnings("Duplicates")
    private ArrayList<FormContainer.Form.Options> readOptionList(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        ArrayList<FormContainer.Form.Options> options = new ArrayList<>();
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                options.add(readOption(reader));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return options;
    }

    /**
     * Reads the next property name and lets readFormField consume its value. It is called once per
     * pair from readFormList's loops.
     */
    private void readFormEntry(JsonReader reader, FormContainer.Form form) throws IOException {
        readFormField(reader.nextName(), reader, form);
    }

    /**
     * Returns a fresh Options even when the element is not an object, so each array element yields
     * exactly one entry.
     */
    @SuppressWarnings("Duplicates")
    private FormContainer.Form.Options readOption(JsonReader reader) throws IOException {
        FormContainer.Form.Options option = new FormContainer.Form.Options();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readOptionField(reader.nextName(), reader, option);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return option;
    }

    /**
     * form_segments is matched ignoring case and skipped whole, while readContainerField's switch
     * is case-sensitive. So "FORM_SEGMENTS" is dropped here, and a differently cased known name
     * such as "Title" reaches that switch's default and is dropped there.
     */
    private void readContainerEntry(JsonReader reader, FormContainer container) throws IOException {
        String name = reader.nextName();
        if (!name.equalsIgnoreCase("form_segments")) {
            readContainerField(name, reader, container);
        } else {
            reader.skipValue();
        }
    }

    /**
     * A non-object element is skipped and still produces an empty FormTarget.
     */
    private FormContainer.Form.FormTarget readTarget(JsonReader reader) throws IOException {
        FormContainer.Form.FormTarget target = new FormContainer.Form.FormTarget();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readTargetField(reader.nextName(), reader, target);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return target;
    }

    /**
     * A non-object element is skipped and still produces an empty Validator, whose type then stays
     * unset.
     */
    private FormContainer.Form.Validator readValidator(JsonReader reader) throws IOException {
        FormContainer.Form.Validator validator = new FormContainer.Form.Validator();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readValidatorField(reader.nextName(), reader, validator);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return validator;
    }

    /**
     * Fields are handled in document order within this one object, which is why the currency
     * handling in readValidatorOptionField checks both key orders.
     */
    private FormContainer.Form.Validator.Options readValidatorOptions(JsonReader reader, FormContainer.Form.Validator validator) throws IOException {
        FormContainer.Form.Validator.Options validatorOption = new FormContainer.Form.Validator.Options();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readValidatorOptionField(reader.nextName(), reader, validatorOption, validator);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return validatorOption;
    }

    /**
     * The Prefill is filled in place by readPrefillField, which assigns its public fields
     * directly.
     */
    private FormContainer.Form.Prefill readPrefill(JsonReader reader) throws IOException {
        FormContainer.Form.Prefill prefill = new FormContainer.Form.Prefill();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readPrefillField(reader.nextName(), reader, prefill);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return prefill;
    }

    /**
     * Accepts a single object or an array of objects. {"key":"a"} gives one Form.
     * [{"key":"a"},{"key":"b"}] gives three, the last of them empty. null or a string gives one
     * empty Form while consuming nothing.
     */
    private ArrayList<FormContainer.Form> readFormList(JsonReader reader) throws IOException {
        ArrayList<FormContainer.Form> forms = new ArrayList<>();
        FormContainer.Form form = new FormContainer.Form();
        JsonToken peek = reader.peek();

        if (peek == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readFormEntry(reader, form);
            }
            reader.endObject();
        }

        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                FormContainer.Form object = new FormContainer.Form();
                // beginObject requires every array element to be an object; any other element
                // makes Gson throw IllegalStateException.
                reader.beginObject();
                while (reader.hasNext()) {
                    readFormEntry(reader, object);
                }
                reader.endObject();
                forms.add(object);
            }
            reader.endArray();
        }
        // the single-object form is always appended last, even after an array
        forms.add(form);
        return forms;
    }

    /**
     * A non-array value is consumed and gives an empty list, so callers always receive a list.
     */
    private ArrayList<FormContainer.Form.FormTarget> readTargetList(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        ArrayList<FormContainer.Form.FormTarget> targets = new ArrayList<>();
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                targets.add(readTarget(reader));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return targets;
    }

    /**
     * The parent validator is threaded through to each option so that currency options can update
     * it.
     */
    private ArrayList<FormContainer.Form.Validator.Options> readValidatorOptionList(JsonReader reader, FormContainer.Form.Validator validator) throws IOException {
        JsonToken peek = reader.peek();
        ArrayList<FormContainer.Form.Validator.Options> validatorOptions = new ArrayList<>();
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                validatorOptions.add(readValidatorOptions(reader, validator));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return validatorOptions;
    }

    /**
     * Each array element yields exactly one Validator, in array order.
     */
    private ArrayList<FormContainer.Form.Validator> readValidatorList(JsonReader reader) throws IOException {
        JsonToken peek = reader.peek();
        ArrayList<FormContainer.Form.Validator> validators = new ArrayList<>();
        if (peek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                validators.add(readValidator(reader));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return validators;
    }

    /**
     * Case-insensitive lookup, so "Radio Buttons" and "radio buttons" both map to RADIO_GROUP. Two
     * outcomes have side effects: "stop" marks the form as not for validation, and any unlisted
     * name, including the empty string, clears the adapter's valid flag.
     */
    private FieldType toTemplateType(FormContainer.Form form, String type) {
        switch (type.toLowerCase()) {
            case "text":
                return FieldType.TEXT_GROUP;
            case "phone_with_country":
                return FieldType.PHONE_COUNTRY_GROUP;
            case "authentication":
                return FieldType.AUTHENTICATION_GROUP;
            case "loading":
                return FieldType.LOADING_GROUP;
            case "pin":
                return FieldType.PIN;
            case "otp":
                return FieldType.OTP_GROUP;
            case "popup_info":
                return FieldType.POP_UP_MESSAGE;
            case "dynamic_list":
                return FieldType.DYNAMIC_LIST;
            case "open_screen":
                return FieldType.OPEN_SCREEN;
            case "file_upload":
                return FieldType.FILES;
            case "stop":
                form.setForValidation(false);
                return FieldType.STOPPER;
            case "number":
                return FieldType.NUMBER_GROUP;
            case "money":
                return FieldType.CURRENCY_GROUP;
            case "list":
                return FieldType.LIST_GROUP;
            case "date":
                return FieldType.DATE_GROUP;
            case "radio buttons":
                return FieldType.RADIO_GROUP;
            case "checkbox":
                return FieldType.CHECKBOX;
            case "horizontal select":
                return FieldType.HORIZONTAL_GROUP;
            case "slider":
                return FieldType.SLIDER;
            case "dynamic_fields":
                return FieldType.DYNAMIC_FIELDS;
            case "plans":
                return FieldType.PLANS_GROUP;
            case "message":
                return FieldType.MESSAGE;
            case "webview":
                return FieldType.WEBVIEW;
            case "data_collections_user_v2":
                return FieldType.DATA_COLLECTION;
            case "hidden":
                return FieldType.HIDDEN_GROUP;
            case "nfc_reader":
                return FieldType.NFC_READER;
            case "detailed_offers":
                return FieldType.OFFER;
            case "message_error":
                return FieldType.MESSAGE_ERROR;
            case "message_info":
                return FieldType.MESSAGE_INFO;
            default:
                valid = false;
                return FieldType.UNKNOWN;
        }
    }

    /**
     * Same case-insensitive mapping for validator names, but an unknown name only yields UNKNOWN
     * and leaves the valid flag untouched.
     */
    private FieldType toValidatorType(String type) {
        switch (type.toLowerCase()) {
            case "max":
                return FieldType.VALIDATOR_MAX;
            case "money":
                return FieldType.VALIDATOR_MONEY;
            case "phonenumber":
                return FieldType.VALIDATOR_PHONENUMBER;
            case "required":
                return FieldType.VALIDATOR_REQUIRED;
            case "slider":
                return FieldType.VALIDATOR_SLIDER;
            case "min":
                return FieldType.VALIDATOR_MIN;
            case "number":
                return FieldType.VALIDATOR_NUMBER;
            case "currency":
                return FieldType.VALIDATOR_CURRENCY;
            case "match_field":
                return FieldType.VALIDATOR_MATCH_FIELD;
            case "decimals":
                return FieldType.VALIDATOR_DECIMALCASES;
            case "date":
                return FieldType.VALIDATOR_DATE;
            case "textlength":
                return FieldType.VALIDATOR_LENGTH;
            default:
                return FieldType.UNKNOWN;
        }
    }

    /**
     * When Gson serializes a FormContainer through this adapter, the empty body passes no value to
     * the writer.
     */
    @Override
    public void write(JsonWriter jsonWriter, FormContainer formContainer) {
        // writing is not supported
    }

    /**
     * Parses one container, then stamps it with the adapter's valid flag, which reflects every
     * template seen by this instance so far. Closing the JsonReader also closes its underlying
     * Reader, so nothing more can be read from that stream afterwards.
     */
    @Override
    public FormContainer read(JsonReader jsonReader) throws IOException {
        FormContainer container = readContainer(jsonReader);
        container.setValid(valid);
        jsonReader.close();
        return container;
    }
}
