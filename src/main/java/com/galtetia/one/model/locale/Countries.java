/*
 * Holds a list of country entries that Gson fills from the JSON key "countries"; each entry has a
 * display name and a config key. Callers read the list through getCountries, then ask each entry
 * for its name, its config key, or a Base64 image string chosen by that key. The image strings are
 * constants compiled into getFlagImage, so the parsed config value alone decides which one comes
 * back, and nothing is fetched or decoded here. @Keep keeps these classes and fields through code
 * shrinking, so Gson's reflection can still find them.
 */
package com.galtetia.one.model.locale;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Countries {

    /**
     * No default list is assigned, so this stays null when the JSON lacks the "countries" key or
     * nothing has been parsed yet.
     */
    @SerializedName("countries")
    protected List<Country> mCountries;

    /**
     * Returns the stored field itself rather than a copy, so it may be null, and changes to the
     * returned list change this object.
     */
    public List<Country> getCountries() {
        return mCountries;
    }

    /**
     * Not static, so each Country carries an implicit reference to an enclosing Countries instance
     * and cannot be created with new outside one.
     */
    public class Country {

        @SerializedName("name")
        protected String name;

        /**
         * The key that getFlagImage compares exactly, including case, against its eight known
         * values.
         */
        @SerializedName("config")
        protected String config;

        public String getConfig() {
            return config;
        }

        public String getName() {
            return name;
        }

        /**
         * Base64-encoded flag image for the country config key, or an empty string if unknown.
         */
        public String getFlagImage() {
            // A switch on a String calls hashCode and equals on config, so a null config throws
            // NullPointerException instead of reaching default; a parsed entry whose JSON lacks
            // "config" has it null. Matching is exact: "config_ci" hits the first case, while
            // "CONFIG_CI" or " config_ci" falls through to default.
            switch (config) {
                case "config_ci":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAABa0lEQVQ4jZ2SuUpDURCGvzkS18b7BKZVXB5BlCCopdaWGoIGxJcwjYJiojaC5BlUBGNt547YBXvvuXBdkuAdiywkJ6KSgVMM8883/wwHnNCsNx4WrzLW2kdr7Zu1NvR9/+Hp5Tqzmk+MuXrTaDyK9+q+l8NwLSW7CAwD/cCAiIy8l8MFEW7S+cTe2slsTwtAj+K9fAZnQBIQFdPvThKRvmqNFH75pA6pOigF2wiTDTdIXxsAaYLKtLxWtgCM7g9OAMvOZm0OjHS1QFVIruYTYwaVleZb1PzGXADQ4+RGhGWDMPWD+J8hUwYY6hygcfO36HeCAYqd90vRAIWOx6sWDBEHQORUKj/oS04emcgcGkn5tygHTu3d7Y7068OZn9tZOr+vHrHirwOX9ZKgjhgUbYZe4HVvQO0DSZoSZX8WyAIq2u5AVT+ACHQPLza/O3fqrlQ35o2GxatMEAT31tqw9u6eX24308czo67+GxjGk5iJ3YFDAAAAAElFTkSuQmCC";
                case "config_eg":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAABZklEQVQ4jZWRzUpCURSFv33NTI2IxlZEQVSGNY+IoEkvEDQvpEk4lh6hFIwEHyDqDRr0N+kBJHHQDxRGQ+lEXlPU3UCNyyWlu2DDOfustc5e5wguPDKz3MS3A6wDE532K3AtaG6Wh7yTL91FiUiwQjgF7ACW27iDFpALUEtM8fL9a1AiEvxi+ELQ1R5CN27DVDbHeataADahtAcxwFqF8BGAlHYPFuv3D2fiiPMfKKg/Nrclxpi0qu57EXchIimr1Wpt9CL436/wv1/1nkJ1Y0BEJpxNadiE7vaQWhnr8xmAwMg0GhjDXsmivqCTPmm14zhcB0JUl5JIrYw07HbVylSXkm4xgIoxpqCqC+4T30eRwadTAOoz2zRH5/9KURBjzJGqJnoG7Y9Dicfj0Xw+f47HbwQ0FottdTdZ2m/hpY6dbkHgxoP4EhhyjzQEnADNPsJm5+ZAv2yLQAYoAjZQ6awzQNRN/gENk5J3HuK2vQAAAABJRU5ErkJggg==";
                case "config_ng":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAflBMVEUAAACq1ZWx2J2kyJKqzJmoxZGmwo+mxo+nxo6ox4+mxY2kwo/c5NXc5NXc5dbb49WTunWSunSSu3WUu3aSunWTunaSunXw8PCUvHbx8fGTu3WItWeHtGeGs2Xw8PDw8PB+r1qAsF1yqUttpURupUVupkVxp0rT38rw8PD////Rm+LQAAAAI3RSTlMADA0OD09QUFFSU1SYmZucz9DR0dLS09PU1NXt7u/z9Pj4/lFqRWgAAAABYktHRCnKt4UkAAAAdUlEQVQY02XP2Q6CMBSE4Z+CLG6gaBFFtsPS939CL9DQylx+yWQyAOzTsmnKc8KS4DHMxhgzD9oHCN4iC4hUCnjKCqLhMNowxtzEBrnQutAxuTD9Q7+t5C5kJO5sBNqGHFDVCi8PQN1/567e9294Kuq6OO4APnlXHPmjX5K0AAAAAElFTkSuQmCC";
                case "config_gh":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAwFBMVEUAAABJbSTbACRAYCDfACBLbi7WAClKbC1IbyzYACfZACbhx0D4tEBJbS1Ibi1KbizYACdJbyzYACfYACdJbi1Ibi7YACfYACf/2kX/2kRJbi3/2kTYACfVwT/2qD7XwT/2qT7Zwz73qz3/2kT/2kRJbi3/2kTYACfaxD/3rT5Jbi3YACdJbi3YACcAAAAfGggyKw1Jbi1VSReQeyaUfyeVfyibhSmbiiytlC7Vvz3YACfbxD/fnTj3rj7/2kT///9FXpvSAAAALnRSTlMABwcICCwsLS4uL4iIk5SVlZaWl7y+vsDU1dbW2Nvb5OTx8fL09fX2+fn9/f7+MpqckwAAAAFiS0dEPz5jMHUAAACeSURBVBgZTcGLEoFAAAXQG3lWlDeFECWKLVKb9v8/y27NmD0HwtB0fN8xB2io0xut3SYtcOqS/i1UAFMqMYFBRCVRF/rOPV6r6vutquvR3emwWe31ZrU1LozLk8cjyRnnwWNCGscpE06wmZA9nxkTVtC2+0NQforiUwaH/VZD704kYQewiGQEoD0nfzMFnGKFpBaOFTT6xuZ83hgdcD94AydaQt6idQAAAABJRU5ErkJggg==";
                case "config_ke":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAABBVBMVEUAAACVqoCJnXZtbW2SpIBmZmZwcHDR1sy+vr7O08nAwMCUqISRp4FlZWVmZmbOhZLNhZLNhJHMhJF7lWd6lGZGRkZ5lGV6lGVERERFRUV5k2RDQ0NERERsiVUwMDBqiFUvLy8gICBggEhhgUmtITqtIjtwcHBxcXGXq4mmCSWmCiYAAAABAQECAgIICAgiIiItLS1Jbi1Kby9PczRhgEljY2NoABNohlJpABNwcHB3ABV8Cx99Cx+BgYGCgoKMABmNABmOpH2Xq4iiAB2kCCSktZeltpi0S1+1TF+1TGC4f4nAjI7IcYHIcoHIc4PIdIPJd4bMgI7h1Nbi1dfk2dnl2dn///9CX8mvAAAAK3RSTlMADA0ODg8QMjM0NU9RU1WwsbO0zs/R0dHS09PV1e3u7u/4+Pj4+P7+/v7+zPZw/QAAAAFiS0dEVgoN6YkAAACySURBVBjTZY/HEoJQDEVj771jxa5YAAtiB7uI3f//FfMejgs9m5ybmWQSAMSfZDsdNuYDA3u6xVHaKRvNBe5LzoKNDAo/6HYHPEoKwF2TZXn2OB7vc5SqE8I3wk7X91SCUF4hi8n1Ol0Sq8CalOH4fBmPiDV+G83/kZCx9KQfqATAVVdVdfPStOcWpe4AYARBkJR+X5FQEnipNS98yZrIM1ZGNKIYN3/+9UaLvV4p4iH+BlLDLlYWQ6xyAAAAAElFTkSuQmCC";
                case "config_ma":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAq1BMVEUAAADMADPVACvbACTbACTVACrWACnXACjXACjXACjYACfYACfZACbXACjYACfYACfXACjYACfYACfYACfYACfYACfZACbXACjYACfYACfYACfYACfYACfYACfYACdMpERRnUNYlUJYlkFbkkFvfD1weT1zdTyKWziOVjeQVDaSUTaTUTWUUDWVTjWdRDOhPzOwLy+4JS66Iy3DGSvFFivGFSvMDirXASfXASjYACf///829faFAAAAHXRSTlMABQYHKissLY2OkJGTlJaXu7y9vtPU1fHy8/T8/WR5urYAAAABYktHRDigB6XWAAAAoUlEQVQYGT3BBxbBUBRF0Su66KLER3TRuzP/mXk/1rK3vHLYH4/7tZJ+8s0JGdcIZPI9/rqBpBbe84lXl8oTvOMRzxUVklkuyVQ1gGua7haLXZpeIVIM70Oy3u/XyeENI40wt+nlMr1hhhpgXqv5fPXCRKphTrPzeXbCVFRywOYOjy3gClID+GA+QCgp6PDXzskEdUfGhTn9FKtRHEeVgswXN4IkCNzqZUcAAAAASUVORK5CYII=";
                case "config_tn":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAt1BMVEUAAADMADPVACvbACTbACTVACrWACnXACjXACjXACjYACfYACfZACbXACjYACfYACfXACjYACfYACfYACfYACfZACbXACjYACfYACfYACfYACfYACfYACfYACfZBCrZBizZBy3fRWHfRmLfTGfgTmjgWHHjbYLjcIXjcYbkcobkc4fkeIvkeYzpq7bprLfprbjquMHqucLqu8TruMHrvMTrvcXsxMvsxczu3eDv4uTv6+zw8PD///+cYm2NAAAAHXRSTlMABQYHKissLY2OkJGTlJaXu7y9vtPU1fHy8/T8/WR5urYAAAABYktHRDynamHPAAAAoUlEQVQYGQXBCU6DQAAAwNmDYqBgjdH//8+otUAbCuw6E6DNXWNb9icCqR8DKLelSNJlCEB4SWtNxjMAp+OZ2wGxP1nvhdc15kD6TPM+fERiTm+Zc/kb+5y3jRAT2nvuvr9qjxwrqgpQc8HaX5f3ZMaRasc+Nvcjr1PlmkIX1Ecc8m0qlCkYLgD4WZI9ngBMs6Q+jzaA8jtXAZrcN7Z53/EPDo5DXWOvoMkAAAAASUVORK5CYII=";
                case "config_ug":
                    return "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABmJLR0QA/wD/AP+gvaeTAAAB/0lEQVQ4jZ2SP2gTcRTHP+/ucpdrR4f6t0HaQNJUqmAnwbSog1vFQRep2bQgVChCt07FoThIW8cOro4VoWiJi0txsUm0RC3aIiFgkYDk7pLLc2iUpmeF+oW3vPd9n9/7/d4PojoDPAIKQK0d6+3c4F/8f2QD80AT0AOiCTxuewEQAN0cid+a/LBYKv8ctm3DiTuG69gSt2OmCxA0wrofqOf5rXoQtPyBZPfa07lzdyX5wt8FbFxeQJj413gRCfOSfHlPtDyaQc13gHEoALQIOSvV3Pl8oxJm91eNU6fh4lUs06Cx+hzd3owQYj1mXj71ZrzG16azt2AN9HFkdYlrN28wMzPDUCrN99HbNN9/7gQkLN8Iq2FHM4A7PkYrZuF5Ho7jIHGHrvGxyARhNbStIcrUCTsKD3WHO6ZJrVYjm82yvLzMW91hmo0OXzcm9PW6Hvv2nU6ntVKpaKFQ0NnZWd3a2tJUKhX5F/0J15P7uUR+u+JFHvH4ySQXRq6jCm9eP+Pb9sfIFU70xPOi5UsDqKzzP2s0jCFDkq9KiD45ZDMIi9K/UrAAsMKpyuSPLr8cDostjji4YktcYuICaEPrGqinPnUN1HeS5trRuWNTu5y2imRsi8acIhOAecC5TWAhxHqQoRh0AH6rRHpQ0JygV4BEO/1F0JUm1lKGUnGv/xf+hspIjhhJjAAAAABJRU5ErkJggg==";
                // Any key outside the eight cases yields an empty string, so callers can test
                // isEmpty() to learn that no image exists for the entry.
                default:
                    return "";
            }
        }
    }

}
