/*
 * Supplies the set of script executors: an empty set when the JSON provider yields null, otherwise
 * one ScriptExecutor. That executor is built from the provided ConfigHolder and the shared default
 * executor. The JSON value is used only for this null check.
 */
package app.core;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

public final class SingletonSetSupplier implements Provider2 {
	private final DependencyProvider holderProvider;
	private final DependencyProvider executorProvider;
	private final DependencyProvider jsonProvider;
	public SingletonSetSupplier(DependencyProvider dependencyProvider, DependencyProvider dependencyProvider2, DependencyProvider dependencyProvider3) {
		this.holderProvider = dependencyProvider;
		this.executorProvider = dependencyProvider2;
		this.jsonProvider = dependencyProvider3;
	}

	@Override
	public final Object get() {
		ConfigHolder holder = (ConfigHolder)this.holderProvider.get();
		// The executor comes from the static SharedExecutors field, not from executorProvider.
		Executor2 executor = SharedExecutors.defaultExecutor;
		Preconditions2.checkNotNull(executor);
		Set set;
		if ((JSONObject)this.jsonProvider.get() == null) {
			set = Collections.emptySet();
		} else {
			set = Collections.singleton(new ScriptExecutor(holder, executor));
		}
		Preconditions2.checkNotNull(set);
		return set;
	}
}
