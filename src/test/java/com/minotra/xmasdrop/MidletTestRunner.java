/*
 * Gives each test a Robolectric sandbox that also loads javax.microedition classes itself, so the
 * MIDP classes the game uses run against Robolectric's Android. For every test method it asks
 * Robolectric for its usual class-loader configuration and copies it by reflection into a
 * subclass. That subclass changes only the acquire decision.
 */
package com.minotra.xmasdrop;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so the MIDP stand-ins in stubs/ would
 * reach the plain android-all jar instead of Robolectric's Android. This runner has the sandbox
 * load javax.microedition too; everything else is Robolectric's own configuration.
 */
public class MidletTestRunner extends RobolectricTestRunner {
	public MidletTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Robolectric's configuration is built first and then wrapped, so every other sandbox
		// setting stays as Robolectric chose it for this method.
		return new Configuration(super.createClassLoaderConfig(method));
	}

	@SuppressWarnings("unchecked")
	private static class Configuration extends InstrumentationConfiguration {
		Configuration(InstrumentationConfiguration base) {
			// The nine values go to the superclass constructor in its parameter order. Each name
			// must match a private field of InstrumentationConfiguration, or the lookup throws at
			// the start of every test.
			super((Map<String, String>) field(base, "classNameTranslations"), (Collection) field(base, "interceptedMethods"),
					(Collection<String>) field(base, "instrumentedPackages"), (Collection<String>) field(base, "instrumentedClasses"),
					(Collection<String>) field(base, "classesToNotAcquire"), (Collection<String>) field(base, "packagesToNotAcquire"),
					(Collection<String>) field(base, "classesToNotInstrument"), (Collection<String>) field(base, "packagesToNotInstrument"),
					(String) field(base, "classesToNotInstrumentRegex"));
		}

		private static Object field(InstrumentationConfiguration base, String name) {
			try {
				// The lookup is on InstrumentationConfiguration itself, because getDeclaredField
				// finds only fields declared in that exact class.
				Field field = InstrumentationConfiguration.class.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(base);
			} catch (ReflectiveOperationException e) {
				// A missing or unreadable field stops the run here, rather than building a sandbox
				// from null collections.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public boolean shouldAcquire(String name) {
			// The trailing dot also takes in subpackages such as lcdui.game. Any other name keeps
			// Robolectric's own answer.
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}
	}
}
