/*
 * Holds a multi-step form as Gson reads it from JSON: step counters, a service key, an integrity
 * key and a list of Form elements, plus fields without @SerializedName (jsonForStepRequest, isMcd,
 * payload, title, isValid) that callers fill through setters. Each Form carries a FieldType
 * template, optional prefill, options, targets and validators, and a Form.Options entry can hold
 * its own Form list, so forms nest as a tree. The classes are @Keep so code shrinking does not
 * rename the fields Gson matches by reflection.
 */
package com.galtetia.one.model.form;

import app.core.FieldType;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.FormPayload;

import java.util.ArrayList;

@Keep
public class FormContainer {

    @SerializedName("step")
    public String step;

    @SerializedName("step_count")
    public String stepCount;

    @SerializedName("service_key")
    public String serviceKey;

    @SerializedName("integrity_key")
    public String integrityKey;

    public String jsonForStepRequest;

    public boolean isMcd;

    @SerializedName("elements")
    public ArrayList<Form> mFormElement = new ArrayList<>();
    /**
     * Private with no public field access; it only changes through setValid and never comes from
     * the step or element data here.
     */
    private boolean isValid;

    public FormPayload payload;
    public String title;


    public boolean canCreateForm() {
        // A form can be built only when both counters are something other than "0" and a service
        // key exists. The getters are called rather than reading the fields, so a null or empty
        // step or stepCount is first rewritten to "0" and the check fails: step null gives false,
        // and so does step "2" with stepCount "".
        return !getStep().equals("0") && !getStepCount().equals("0") && serviceKey != null;
    }

    public ArrayList<Form> getFormElement() {
        return mFormElement;
    }

    public String getIntegrityKey() {
        return integrityKey;
    }

    public String getJsonForStepRequest() {
        return jsonForStepRequest;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public String getStep() {
        // Lazily normalises a missing step to "0" and stores it back, so the first call changes
        // the object's state and later reads of the field see "0" instead of null.
        if (step == null || step.isEmpty()) {
            step = "0";
        }
        return step;
    }

    public String getStepCount() {
        // Same write-back rule as getStep: null or empty becomes "0" in the field itself.
        if (stepCount == null || stepCount.isEmpty()) {
            stepCount = "0";
        }
        return stepCount;
    }

    public boolean isMcd() {
        return isMcd;
    }

    public boolean isValid() {
        return this.isValid;
    }

    /**
     * Returns the list it was given so a caller can assign and use it in one expression; a null
     * argument replaces the default empty list with null.
     */
    public ArrayList<Form> setFormElement(ArrayList<Form> formElement) {
        this.mFormElement = formElement;
        return formElement;
    }

    public void setIntegrityKey(String integrityKey) {
        this.integrityKey = integrityKey;
    }

    public void setIsMcd(boolean isMcd) {
        this.isMcd = isMcd;
    }

    public void setJsonForStepRequest(String jsonForStepRequest) {
        this.jsonForStepRequest = jsonForStepRequest;
    }

    public void setPayload(FormPayload payload) {
        this.payload = payload;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setStepCount(String stepCount) {
        this.stepCount = stepCount;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValid(boolean v) {
        this.isValid = v;
    }


    //****************************** Form Element Class ************************//

    @Keep
    public static class Form {


        @SerializedName("title")
        String title;

        @SerializedName("template")
        FieldType template;

        @SerializedName("label")
        String lable;

        /**
         * Defaults to true, so an element whose JSON omits "editable" is treated as editable.
         */
        @SerializedName("editable")
        boolean editable = true;
        private boolean isForValidation = true;

        @SerializedName("prefill")
        Prefill prefill;

        @SerializedName("key")
        String key;

        /**
         * Options and targets start empty, but validators has no initial value and stays null when
         * the JSON has no "validators" key, so callers of getValidators must handle null.
         */
        @SerializedName("options")
        ArrayList<Options> options = new ArrayList<>();

        @SerializedName("targets")
        ArrayList<FormTarget> targets = new ArrayList<>();

        @SerializedName("validators")
        ArrayList<Validator> validators;

        //****************************** getters setters ************************//
        public boolean getEditable() {
            return editable;
        }

        public String getKey() {
            return key;
        }

        public String getLable() {
            return lable;
        }

        public Prefill getPrefill() {
            return prefill;
        }

        public ArrayList<Options> getOptions() {
            return options;
        }

        public boolean hasOptions() {
            // Null-safe check: false for a null list and for an empty list.
            return (options != null && !options.isEmpty());
        }

        public ArrayList<FormTarget> getTargets() {
            return targets;
        }

        public String getTitle() {
            return title;
        }

        public FieldType getTemplate() {
            return template;
        }

        public ArrayList<Validator> getValidators() {
            return validators;
        }

        public boolean isForValidation() {
            return isForValidation;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setForValidation(boolean forValidation) {
            isForValidation = forValidation;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public void setOptions(ArrayList<Options> options) {
            this.options = options;
        }

        public void setPrefill(Prefill prefill) {
            this.prefill = prefill;
        }

        public void setTargets(ArrayList<FormTarget> targets) {
            this.targets = targets;
        }

        public void setTemplate(FieldType template) {
            this.template = template;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValidators(ArrayList<Validator> validators) {
            this.validators = validators;
        }
        //****************************** end  getters setters ************************//


        /**
         * inner class for prefilled data
         */
        @Keep
        public static class Prefill {

            /**
             * Names a source value may be compared against; within this class only VALUE is
             * tested.
             */
            public static final String VALUE = "value";
            public static final String AUTH = "auth";
            public static final String FIRST_NAME = "first_name";
            public static final String LAST_NAME = "last_name";
            public static final String MIDDLE_NAME = "middle_name";
            public static final String FULL_NAME = "full_name";
            public static final String EMAIL = "email";
            public static final String PHONE_NUMBER = "phone_number";
            public static final String BIRTHDAY = "birthday";
            public static final String GENDER = "gender";

            @SerializedName("source")
            public String source;

            @SerializedName("value")
            public String value;

            public boolean isFromValue() {
                // The constant is the receiver, so a null source gives false instead of throwing.
                return VALUE.equals(source);
            }
        }

        @Keep
        public static class Validator {

            @SerializedName("type")
            private FieldType type;

            @SerializedName("message")
            private String message;

            /**
             * Inside Validator the name Options resolves to the nested Validator.Options, not
             * Form.Options, because the inner class shadows the outer one.
             */
            @SerializedName("options")
            private ArrayList<Options> options;
            private String typeCurrecncyException;

            public String getMessage() {
                return this.message;
            }

            public String getOptionType() {
                return typeCurrecncyException;
            }

            public ArrayList<Options> getOptions() {
                return this.options;
            }

            public FieldType getType() {
                return this.type;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setOptions(ArrayList<Options> options) {
                this.options = options;
            }

            public void setType(FieldType type) {
                this.type = type;
            }

            public void setTypeCurrecncyException(String typeCurrecncyException) {
                this.typeCurrecncyException = typeCurrecncyException;
            }

            @Keep
            public static class Options {

                private FieldType type;

                @SerializedName("value")
                private String value;

                public Double getDoubleValue() {
                    // Parses the stored text as a double: "12.5" gives 12.5, while text that is
                    // not a number, such as "abc", gives 0.0 through the NumberFormatException
                    // branch.
                    try {
                        return Double.valueOf(this.value);
                    } catch (NumberFormatException e) {
                        return Double.valueOf(0);
                    }
                }

                @SerializedName("message")
                private String message;

                @SerializedName("option")
                private String option;

                public String getMessage() {
                    return this.message;
                }

                public String getOption() {
                    return this.option;
                }

                public FieldType getType() {
                    return this.type;
                }

                public String getValue() {
                    return this.value;
                }

                public void setMessage(String message) {
                    this.message = message;
                }

                public void setOption(String option) {
                    this.option = option;
                }

                public void setType(FieldType type) {
                    this.type = type;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

        }

        @Keep
        public static class FormTarget {


            @SerializedName("name")
            String name;

            public String getTargetName() {
                return name;
            }

            public void setTargetName(String name) {
                this.name = name;
            }
        }

        @Keep
        public static class Options {

            @SerializedName("preselected")
            boolean isPreSelected;

            @SerializedName("label")
            String lable;

            @SerializedName("option_value")
            String optionValue;

            @SerializedName("title")
            String title;

            @SerializedName("message")
            String message;

            @SerializedName("form_elements")
            ArrayList<Form> formElements;

            @SerializedName("icon")
            String icon;

            /**
             * Returns the same icon field as getIcon.
             */
            public String getIconUrl() {
                return icon;
            }

            @SerializedName("type_name")
            String typeName;

            @SerializedName("service_key")
            String serviceKey;

            @SerializedName("display_value")
            String displayValue;

            @SerializedName("service_name")
            String serviceName;

            @SerializedName("service_id")
            String serviceId;

            @SerializedName("distributor_name")
            String distributorName;

            //****************************** getters setters ************************//

            public String getDisplayValue() {
                return displayValue;
            }

            public String getDistributorName() {
                return distributorName;
            }

            public ArrayList<Form> getFormElements() {
                return formElements;
            }

            public String getIcon() {
                return icon;
            }

            public String getLable() {
                return lable;
            }

            public String getMessage() {

                // getMessage, getOptionValue and getServiceId turn null into "", while the other
                // getters here can return null.
                return message == null ? "" : message;
            }

            public String getOptionValue() {
                return optionValue == null ? "" : optionValue;
            }

            public String getServiceId() {
                return serviceId == null ? "" : serviceId;
            }

            public String getServiceKey() {
                return serviceKey;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getTitle() {
                return title;
            }

            public String getTypeName() {
                return typeName;
            }

            public boolean hasChild() {
                // True whenever a nested element list was set, even when that list is empty.
                return formElements != null;
            }

            public boolean isPreSelected() {
                return isPreSelected;
            }

            public void setDisplayValue(String displayValue) {
                this.displayValue = displayValue;
            }

            public void setDistributorName(String distributorName) {
                this.distributorName = distributorName;
            }

            public void setFormElements(ArrayList<Form> formElements) {
                this.formElements = formElements;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setLable(String lable) {
                this.lable = lable;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setOptionValue(String optionValue) {
                this.optionValue = optionValue;
            }

            public void setPreSelected(boolean preSelected) {
                isPreSelected = preSelected;
            }

            public void setServiceId(String serviceId) {
                this.serviceId = serviceId;
            }

            public void setServiceKey(String serviceKey) {
                this.serviceKey = serviceKey;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }

    }
}
