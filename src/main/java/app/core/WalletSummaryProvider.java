/*
 * Provider that wraps the source from the injected provider in a new WalletSummary on each get
 * call.
 */
package app.core;

public final class WalletSummaryProvider implements Provider2 {
    private final DependencyProvider provider;

    public WalletSummaryProvider(DependencyProvider provider) {
        this.provider = provider;
    }

    @Override
    public final WalletSummary get() {
        WalletSummarySource source = (WalletSummarySource) this.provider.get();
        return new WalletSummary(source);
    }
}
