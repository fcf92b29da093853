/*
 * Stand-in for the app's native library libImageToolbox: loaded by the Java side before its JNI library,
 * it holds no JNI methods of its own (the working stand-in methods are in the JNI library's file).
 */
