/*
 * Changes only which classes Robolectric's instrumenting class loader takes over. For each test
 * method, the default configuration is rebuilt with the listed package prefixes excluded.
 */
package face;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for tests that reach OpenCV: JavaCPP and the native-backed OpenCV packages stay
 * out of the sandbox, so their natives bind once, to the class loader that loaded them.
 */
public class OpenCvSafeRunner extends RobolectricTestRunner {
    /**
     * Matched as prefixes with a trailing dot. org.opencv.android is not listed, so OpenCVLoader
     * is still loaded inside the sandbox.
     */
    private static final String[] NATIVE_PACKAGES = {
            "org.bytedeco.", "org.opencv.core.", "org.opencv.imgproc.", "org.opencv.objdetect.",
            "org.opencv.imgcodecs.", "org.opencv.utils.",
    };

    public OpenCvSafeRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String name : NATIVE_PACKAGES) {
            builder.doNotAcquirePackage(name);
        }
        return builder.build();
    }
}
