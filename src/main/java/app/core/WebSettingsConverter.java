/*
 * Converts platform WebSettings into CompatWebSettings. It asks the boundary converter for the
 * matching object and casts the result to WebSettingsBoundaryInterface through BoundaryReflection.
 */
package app.core;

import android.webkit.WebSettings;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class WebSettingsConverter {
    /**
     * Supplied at construction and used for every conversion.
     */
    private final WebkitToCompatConverterBoundaryInterface converter;

    public WebSettingsConverter(
            WebkitToCompatConverterBoundaryInterface converterBoundaryInterface) {
        converter = converterBoundaryInterface;
    }

    public CompatWebSettings convert(WebSettings webSettings) {
        return new CompatWebSettings(BoundaryReflection.castInterface(WebSettingsBoundaryInterface.class, converter.convertSettings(webSettings)));
    }
}
