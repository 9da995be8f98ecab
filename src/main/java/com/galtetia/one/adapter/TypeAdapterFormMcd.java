/*
 * Deserializes a form definition from JSON into a FormContainer with Gson's streaming reader,
 * walking by hand through forms, their options, validators, validator options and prefill blocks.
 * read starts at readForms, and each read* method peeks the next token, loops over an object's
 * names and hands each name to a matching read*Field switch that consumes exactly one value.
 * Unknown names and unexpected shapes are skipped, so the stream stays aligned. Options may hold
 * nested form_elements, which recurse back into readForms. Template strings map to FieldType
 * values, and an unrecognised template clears the shared valid flag that read copies into the
 * result.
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

public class TypeAdapterFormMcd extends TypeAdapter<FormContainer> {

    /**
     * Starts true and is set false only in the default branch of parseFormType. Nothing in this
     * class sets it back, so once one read through an adapter instance meets an unknown template,
     * later reads through the same instance also report invalid.
     */
    protected boolean valid = true;

    @Override
    public void write(JsonWriter out, FormContainer value) {
    }

    @Override
    public FormContainer read(JsonReader reader) throws IOException {
        FormContainer result = new FormContainer();
        // readForms must run before setValid, because template parsing during it is what may clear
        // valid.
        result.mFormElement = readForms(reader);
        result.setValid(valid);

        // Closing the JsonReader also closes the Reader it wraps, so each reader yields one
        // container and nothing more can be read from it.
        reader.close();
        return result;
    }

    /**
     * Maps a template name case-insensitively; for example "Radio Buttons" lower-cases to "radio
     * buttons" and gives RADIO_GROUP. It also has two side effects. The message, message_error,
     * message_info and stop templates mark the form as not for validation. Any unlisted name,
     * including the empty string passed for a non-text template, sets valid to false.
     */
    private FieldType parseFormType(FormContainer.Form formToUpdate, String type) {
        FieldType check;

        switch (type.toLowerCase()) {
            case "text":
                check = FieldType.TEXT_GROUP;
                break;
            case "open_screen":
                check = FieldType.OPEN_SCREEN;
                break;
            case "list":
                check = FieldType.LIST_GROUP;
                break;
            case "radio buttons":
                check = FieldType.RADIO_GROUP;
                break;
            case "money":
                check = FieldType.CURRENCY_GROUP;
                break;
            case "date":
                check = FieldType.DATE_GROUP;
                break;
            case "slider":
                check = FieldType.SLIDER;
                break;
            case "pin":
                check = FieldType.PIN;
                break;
            case "webview":
                check = FieldType.WEBVIEW;
                break;
            case "message":
                check = FieldType.MESSAGE;
                formToUpdate.setForValidation(false);
                break;
            case "loading":
                check = FieldType.LOADING_GROUP;
                break;
            case "number":
                check = FieldType.NUMBER_GROUP;
                break;
            case "phone_with_country":
                check = FieldType.PHONE_COUNTRY_GROUP;
                break;
            case "data_collections_user_v2":
                check = FieldType.DATA_COLLECTION;
                break;
            case "hidden":
                check = FieldType.HIDDEN_GROUP;
                break;
            case "checkbox":
                check = FieldType.CHECKBOX;
                break;
            case "file_upload":
                check = FieldType.FILES;
                break;
            case "otp":
                check = FieldType.OTP_GROUP;
                break;
            case "plans":
                check = FieldType.PLANS_GROUP;
                break;
            case "horizontal select":
                check = FieldType.HORIZONTAL_GROUP;
                break;
            case "message_error":
                check = FieldType.MESSAGE_ERROR;
                formToUpdate.setForValidation(false);
                break;
            case "message_info":
                check = FieldType.MESSAGE_INFO;
                formToUpdate.setForValidation(false);
                break;
            case "popup_info":
                check = FieldType.POP_UP_MESSAGE;
                break;
            case "dynamic_fields":
                check = FieldType.DYNAMIC_FIELDS;
                break;
            case "dynamic_list":
                check = FieldType.DYNAMIC_LIST;
                break;
            case "detailed_offers":
                check = FieldType.OFFER;
                break;
            case "stop":
                check = FieldType.STOPPER;
                formToUpdate.setForValidation(false);
                break;
            case "nfc_reader":
                check = FieldType.NFC_READER;
                break;
            case "authentication":
                check = FieldType.AUTHENTICATION_GROUP;
                break;
            default:
                // an unknown template marks the whole container as invalid
                valid = false;
                check = FieldType.UNKNOWN;
                break;
        }

        return check;
    }

    /**
     * Same case-insensitive mapping for validator type names. Unlike parseFormType, an unknown
     * name gives UNKNOWN without touching valid, so a bad validator type never invalidates the
     * container. Names shared with the form table, such as "number" or "date", map here to the
     * separate VALIDATOR_ constants.
     */
    private FieldType parseValidatorType(String type) {
        FieldType check;

        switch (type.toLowerCase()) {
            case "match_field":
                check = FieldType.VALIDATOR_MATCH_FIELD;
                break;
            case "decimals":
                check = FieldType.VALIDATOR_DECIMALCASES;
                break;
            case "number":
                check = FieldType.VALIDATOR_NUMBER;
                break;
            case "required":
                check = FieldType.VALIDATOR_REQUIRED;
                break;
            case "max":
                check = FieldType.VALIDATOR_MAX;
                break;
            case "min":
                check = FieldType.VALIDATOR_MIN;
                break;
            case "slider":
                check = FieldType.VALIDATOR_SLIDER;
                break;
            case "currency":
                check = FieldType.VALIDATOR_CURRENCY;
                break;
            case "money":
                check = FieldType.VALIDATOR_MONEY;
                break;
            case "date":
                check = FieldType.VALIDATOR_DATE;
                break;
            case "phonenumber":
                check = FieldType.VALIDATOR_PHONENUMBER;
                break;
            case "textlength":
                check = FieldType.VALIDATOR_LENGTH;
                break;
            default:
                check = FieldType.UNKNOWN;
                break;
        }

        return check;
    }

    /**
     * Reads an array of option objects. Any other value, null included, is consumed with skipValue
     * and gives an empty list rather than null.
     */
    private ArrayList<FormContainer.Form.Options> readOptions(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        ArrayList<FormContainer.Form.Options> options = new ArrayList<>();
        if (token == JsonToken.BEGIN_ARRAY) {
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
     * Called with the reader on the value for field, and every branch consumes that one value,
     * which keeps the caller's hasNext loop in step. Text fields accept strings or numbers, since
     * nextString returns a number as its text. Any other token falls back to an empty string.
     */
    private void readFormField(String field, JsonReader reader, FormContainer.Form form) throws IOException {
        JsonToken token = reader.peek();

        switch (field) {
            case "key":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    form.setKey(reader.nextString());
                } else {
                    form.setKey("");
                    skipToken(token, reader);
                }
                break;
            case "template":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    form.setTemplate(parseFormType(form, reader.nextString()));
                } else {
                    // A non-text template, such as null or an object, goes through the default
                    // branch of parseFormType, giving UNKNOWN and clearing valid.
                    form.setTemplate(parseFormType(form, ""));
                    skipToken(token, reader);
                }
                break;
            case "editable":
                if (token.equals(JsonToken.BOOLEAN) || token.equals(JsonToken.NUMBER)) {
                    // Numbers act as flags: 0 gives false, while 1 or 0.5 give true.
                    form.setEditable(token.equals(JsonToken.BOOLEAN) ? reader.nextBoolean() : reader.nextDouble() != 0);
                } else {
                    // Any other token, null included, leaves the form editable.
                    form.setEditable(true);
                    skipToken(token, reader);
                }
                break;
            case "label":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    form.setLable(reader.nextString());
                } else {
                    form.setLable("");
                    skipToken(token, reader);
                }
                break;
            case "title":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    form.setTitle(reader.nextString());
                } else {
                    form.setTitle("");
                    skipToken(token, reader);
                }
                break;
            case "prefill":
                // These three helpers check the token themselves and consume the value whatever
                // its shape.
                form.setPrefill(readPrefill(reader));
                break;
            case "validators":
                    form.setValidators(readValidators(reader));
                break;
            case "options":
                form.setOptions(readOptions(reader));
                break;
            default:
                // Unlisted names are consumed whole, so unknown keys holding nested objects or
                // arrays don't disturb parsing.
                reader.skipValue();
                break;
        }
    }

    /**
     * Reads one name/value pair. Callers must be inside an object with hasNext true, or nextName
     * throws.
     */
    private void readFormElement(JsonReader reader, FormContainer.Form form) throws IOException {
        String field = reader.nextName();
        readFormField(field, reader, form);
    }

    /**
     * Same pattern as readFormField: each case consumes exactly one value, and text fields default
     * to an empty string when the token is not a string or number.
     */
    private void readOptionField(String field, JsonReader reader, FormContainer.Form.Options options) throws IOException {
        JsonToken token = reader.peek();

        switch (field) {
            case "option_value":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setOptionValue(reader.nextString());
                } else {
                    options.setOptionValue("");
                    skipToken(token, reader);
                }
                break;
            case "label":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setLable(reader.nextString());
                } else {
                    options.setLable("");
                    skipToken(token, reader);
                }
                break;
            case "title":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setTitle(reader.nextString());
                } else {
                    options.setTitle("");
                    skipToken(token, reader);
                }
                break;
            case "service_key":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setServiceKey(reader.nextString());
                } else {
                    options.setServiceKey("");
                    skipToken(token, reader);
                }
                break;
            case "service_name":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setServiceName(reader.nextString());
                } else {
                    options.setServiceName("");
                    skipToken(token, reader);
                }
                break;
            case "icon":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setIcon(reader.nextString());
                } else {
                    options.setIcon("");
                    skipToken(token, reader);
                }
                break;
            // Only a boolean is read; any other token counts as not preselected.
            case "preselected":
                if (!token.equals(JsonToken.BOOLEAN)) {
                    options.setPreSelected(false);
                    skipToken(token, reader);
                } else {
                    options.setPreSelected(reader.nextBoolean());
                }
                break;
            case "distributor_name":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setDistributorName(reader.nextString());
                } else {
                    options.setDistributorName("");
                    skipToken(token, reader);
                }
                break;
            case "type_name":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setTypeName(reader.nextString());
                } else {
                    options.setTypeName("");
                    skipToken(token, reader);
                }
                break;
            case "service_id":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setServiceId(reader.nextString());
                } else {
                    options.setServiceId("");
                    skipToken(token, reader);
                }
                break;
            case "display_value":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    options.setDisplayValue(reader.nextString());
                } else {
                    options.setDisplayValue("");
                    skipToken(token, reader);
                }
                break;
            // Nested forms recurse into readForms, so options can carry a sub-form tree of any
            // depth.
            case "form_elements":
                if (!token.equals(JsonToken.NULL)) {
                    options.setFormElements(readForms(reader));
                } else {
                    // For null, readForms consumes nothing and returns a list holding one empty
                    // Form; the skipValue below then consumes the null itself.
                    options.setFormElements(readForms(reader));
                    reader.skipValue();
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * A non-object element is skipped but still gives an empty Options entry, so the list has one
     * entry per array element.
     */
    private FormContainer.Form.Options readOption(JsonReader reader) throws IOException {
        FormContainer.Form.Options result = new FormContainer.Form.Options();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String field = reader.nextName();
                readOptionField(field, reader, result);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return result;
    }

    /**
     * Fills one Validator from type, message and options. The options reader receives the
     * validator itself so that currency options can write back onto it.
     */
    private void readValidatorField(String field, JsonReader reader, FormContainer.Form.Validator result) throws IOException {
        JsonToken token = reader.peek();

        switch (field) {
            case "type":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    result.setType(parseValidatorType(reader.nextString()));
                } else {
                    // A non-text type becomes UNKNOWN through the default branch of
                    // parseValidatorType.
                    result.setType(parseValidatorType(""));
                    skipToken(token, reader);
                }
                break;
            case "message":
                if (token.equals(JsonToken.STRING) || token.equals(JsonToken.NUMBER)) {
                    result.setMessage(reader.nextString());
                } else {
                    result.setMessage("");
                    skipToken(token, reader);
                }
                break;
            case "options":
                result.setOptions(readValidatorOptions(reader, result));
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Unlike the other field readers, value and message special-case only null. Any other token
     * that is not a string or number makes Gson's nextString throw.
     */
    private void readValidatorOptionField(String field, JsonReader reader, FormContainer.Form.Validator.Options result, FormContainer.Form.Validator validator) throws IOException {
        JsonToken token = reader.peek();

        switch (field) {
            case "value":
                if (token.equals(JsonToken.NULL)) {
                    result.setValue("");
                    reader.skipValue();
                } else {
                    result.setValue(reader.nextString());
                    // getType is currency only if an "option" naming currency came earlier in the
                    // same object.
                    if(FieldType.VALIDATOR_CURRENCY.equals(result.getType())){
                        validator.setTypeCurrecncyException(result.getValue());
                    }
                }
                break;
            case "option":
                if (token.equals(JsonToken.NULL)) {
                    result.setOption("");
                    result.setType(parseValidatorType(""));
                    reader.skipValue();

                } else {
                    String option = reader.nextString();
                    // Passes whatever value was read before this key, if any. With the check in
                    // the value branch, the validator receives the value in either order. For
                    // {"value":"USD","option":"currency"} it is set here. For the reverse order it
                    // is set again in the value branch once the value arrives.
                    if(parseValidatorType(option).equals(FieldType.VALIDATOR_CURRENCY)){
                        validator.setTypeCurrecncyException(result.getValue());
                    }
                    result.setOption(option);
                    // The option string is kept as read, while its mapped type drives the currency
                    // check in the value branch.
                    result.setType(parseValidatorType(option));
                }
                break;
            case "message":
                if (token.equals(JsonToken.NULL)) {
                    result.setMessage("");
                    reader.skipValue();
                } else {
                    result.setMessage(reader.nextString());
                }
                break;
            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * A non-object element is skipped and still gives a default Validator, keeping one entry per
     * array element.
     */
    private FormContainer.Form.Validator readValidator(JsonReader reader) throws IOException {
        FormContainer.Form.Validator result = new FormContainer.Form.Validator();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String field = reader.nextName();
                readValidatorField(field, reader, result);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return result;
    }

    /**
     * Returns a Prefill even for a null or non-object value, so a form gets a prefill object
     * whenever the key appears.
     */
    private FormContainer.Form.Prefill readPrefill(JsonReader reader) throws IOException {
        FormContainer.Form.Prefill result = new FormContainer.Form.Prefill();

        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String field = reader.nextName();
                readPrefillField(field, reader, result);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return result;
    }

    /**
     * Handles both shapes. A single object fills one Form, and an array gives one Form per
     * element. The outer form is appended after either path, so an array of two forms gives three
     * entries, the last one empty. Any other token, such as null, is left unconsumed and gives a
     * list with one empty Form.
     */
    private ArrayList<FormContainer.Form> readForms(JsonReader reader) throws IOException {
        ArrayList<FormContainer.Form> results = new ArrayList<>();
        FormContainer.Form form = new FormContainer.Form();

        // needed for the root container
        JsonToken tokenPeek = reader.peek();
        if (tokenPeek == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                readFormElement(reader, form);
            }
            reader.endObject();
        }

        if (tokenPeek == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                FormContainer.Form formChild = new FormContainer.Form();
                // Each array element must be an object; beginObject throws for anything else.
                reader.beginObject();
                while (reader.hasNext()) {
                    readFormElement(reader, formChild);
                }
                reader.endObject();
                results.add(formChild);
            }
            reader.endArray();
        }
        // This runs on every path, so the returned list is never empty.
        results.add(form);
        return results;
    }

    /**
     * Same as readOptions: only an array is read, and any other value is skipped, giving an empty
     * list.
     */
    private ArrayList<FormContainer.Form.Validator> readValidators(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        ArrayList<FormContainer.Form.Validator> results = new ArrayList<>();
        if (token == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                results.add(readValidator(reader));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return results;
    }

    /**
     * The validator is passed through to each option so that currency handling can update it while
     * its options are still being read.
     */
    private ArrayList<FormContainer.Form.Validator.Options> readValidatorOptions(JsonReader reader, FormContainer.Form.Validator validator) throws IOException {
        JsonToken token = reader.peek();
        ArrayList<FormContainer.Form.Validator.Options> results = new ArrayList<>();
        if (token == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                results.add(readValidatorOption(reader, validator));
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }
        return results;
    }

    /**
     * Only string tokens are taken. Numbers and all other tokens are consumed but leave value or
     * source as the new Prefill had them.
     */
    private void readPrefillField(String field, JsonReader reader, FormContainer.Form.Prefill result) throws IOException {
        JsonToken token = reader.peek();

        switch (field) {
            case "value":
                if (token.equals(JsonToken.STRING)) {
                    result.value = reader.nextString();
                } else {
                    skipToken(token, reader);
                }
                break;
            case "source":
                if (token.equals(JsonToken.STRING)) {
                    result.source = reader.nextString();
                } else {
                    skipToken(token, reader);
                }
                break;

            default:
                reader.skipValue();
                break;
        }
    }

    /**
     * Each object in the array becomes one Options entry; a non-object element is skipped and
     * gives a default entry.
     */
    private FormContainer.Form.Validator.Options readValidatorOption(JsonReader reader, FormContainer.Form.Validator validator) throws IOException {
        FormContainer.Form.Validator.Options result = new FormContainer.Form.Validator.Options();
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String field = reader.nextName();
                readValidatorOptionField(field, reader, result, validator);
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return result;
    }

    /**
     * Consumes the current value for object, array, null, string, boolean and number tokens. Objects and arrays are
     * drained with skipValue before being closed, so nested content of any depth is passed over.
     */
    private static void skipToken(JsonToken token, JsonReader reader) throws IOException {

        if (token == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endObject();
        }
        if (token == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
        }
        if (token.equals(JsonToken.NULL)) {
            reader.skipValue();
        }

        // Other token kinds, such as NAME or END_OBJECT, match none of these checks, so nothing is
        // consumed for them.
        if (token.equals(JsonToken.STRING) || token.equals(JsonToken.BOOLEAN) || token.equals(JsonToken.NUMBER)) {
            reader.skipValue();
        }
    }
}
