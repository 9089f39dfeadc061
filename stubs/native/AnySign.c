/* Stand-in for the signature library's native library (not available): an empty library, so that
 * System.loadLibrary("AnySign") in utils/EncryptEngine and utils/GraphicUtil succeeds. Nothing on the
 * app's paths calls their native methods. */
