/*
 * Stand-in for the native library "ValnezoSDKCodec" (libValnezoSDKCodec.so) that
 * com.valnezo.sdk2.DTGifKeyboard.initialize() loads with System.loadLibrary. The library is not
 * in the repository and the Java code declares no native method, so the stand-in holds only the
 * JNI load hook. GIF frames are decoded by com.valnezo.sdk.codec.gif.GifDecoder with Android's
 * own decoder. The build makes it with gcc (pom.xml, antrun) into target/native, which the test
 * runs put on java.library.path.
 */
#define VALNEZO_JNI_VERSION_1_6 0x00010006

int JNI_OnLoad(void *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return VALNEZO_JNI_VERSION_1_6;
}
