package com.ixnetro.lot.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * A Robolectric runner whose sandbox also loads the EasySnackBar stand-in ({@code com.sun.easysnackbar}).
 * Robolectric never acquires {@code com.sun.*} classes, so the app's calls into the snackbar, made from
 * the sandbox's classes, fail with a LinkageError under the plain runner. Tests whose path shows a
 * snackbar (the chat hall's share notices) run with this one.
 */
public class SnackBarTestRunner extends RobolectricTestRunner {

    private static final String SNACKBAR = "com.sun.easysnackbar.";

    public SnackBarTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // also tells this configuration (and its sandbox) apart from the plain runner's
        b.instrumentedClasses.add(SNACKBAR + "EasySnackBar");
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
                b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                return name.startsWith(SNACKBAR) || super.shouldAcquire(name);
            }
        };
    }
}
