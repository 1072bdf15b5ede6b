package android.support.v4.app;

/**
 * Seen by kapt only, never compiled into the app: arouter-compiler 1.5.2 looks this class up unconditionally
 * (Gradle's Jetifier would rename it to androidx; Maven has none).
 */
public class Fragment {}
