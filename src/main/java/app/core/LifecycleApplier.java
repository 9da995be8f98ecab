/*
 * Transform that pauses web content and returns the result source's current result, ignoring its
 * input. When the response config asks for custom pause handling, that handling is applied first,
 * before the content is prepared and paused.
 */
package app.core;

public final class LifecycleApplier implements Transform {

    public final Lifecycle lifecycle;
    public final WebContent webContent;
    public final ResponseConfig response;
    public final ResultSource session;


    public LifecycleApplier( final Lifecycle lifecycle,final WebContent webContent, final ResponseConfig response, final ResultSource session )
    {
        this.lifecycle = lifecycle;
        this.webContent = webContent;
        this.response = response;
        this.session = session;
    }


    @Override
    public final Object apply( final Object o )
    {
        final WebContent webContent = this.webContent;
        final ResponseConfig response = this.response;
        final ResultSource session = this.session;

        if( response.customPauseHandling )
            webContent.applyCustomPause();

        // Preparation always runs before onPause, whether or not custom handling applied.
        webContent.prepareForPause();
        webContent.onPause();

        return( session.getResult() );
    }

}
