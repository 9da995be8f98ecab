/*
 * Assembles an ExecutorBundle from injected providers. Each get() resolves the context, ad
 * context, signal collector, scheduled executor, task scheduler and clock afresh and pairs them
 * with the shared pool executor, so every call returns a new bundle.
 */
package app.core;

import android.content.Context;

public final class ExecutorBundleFactory implements Provider2 {

	private final DependencyProvider contextProvider;
	private final DependencyProvider adContextProvider;
	private final DependencyProvider signalCollectorProvider;
	private final DependencyProvider executorProvider;
	private final DependencyProvider scheduledExecutorProvider;
	private final DependencyProvider taskSchedulerProvider;
	private final DependencyProvider clockProvider;

	public ExecutorBundleFactory(DependencyProvider contextProvider, DependencyProvider adContextProvider, DependencyProvider signalCollectorProvider, DependencyProvider executorProvider, DependencyProvider scheduledExecutorProvider, DependencyProvider taskSchedulerProvider, DependencyProvider clockProvider) {
		this.contextProvider = contextProvider;
		this.adContextProvider = adContextProvider;
		this.signalCollectorProvider = signalCollectorProvider;
		this.executorProvider = executorProvider;
		this.scheduledExecutorProvider = scheduledExecutorProvider;
		this.taskSchedulerProvider = taskSchedulerProvider;
		this.clockProvider = clockProvider;
	}

	@Override
	public final Object get() {
		// Several providers are cast to concrete types, so passing a provider of another type
		// fails here with ClassCastException.
		Context context = ((ContextProvider)this.contextProvider).getContext();
		AdContext adContext = ((AdContextProvider)adContextProvider).getAdContext();
		SignalCollector signalCollector = ((CompositeProvider)signalCollectorProvider).get();
		// The executor is taken from the shared pool rather than from executorProvider.
		Executor2 executor = ThreadPools.executor;
		// The shared executor is checked only after the context, ad context and signal collector
		// have already been resolved.
		Preconditions2.checkNotNull(executor);
		java.util.concurrent.ScheduledExecutorService service = ((java.util.concurrent.ScheduledExecutorService)scheduledExecutorProvider.get());
		TaskScheduler taskScheduler = ((TaskScheduler)taskSchedulerProvider.get());
		Clock2 clock = ((Clock2)clockProvider.get());
		return new ExecutorBundle(context, adContext, signalCollector, executor, service, taskScheduler, clock);
	}
}
