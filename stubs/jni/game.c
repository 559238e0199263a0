/* Stand-in for the game's native library libgame.so (cocos2d-x and the game's scenes):
   it implements the natives that the Java side declares, keeps the player's hints and logs under the tag game. */
#include <jni.h>
#include <stdio.h>

static int hints;

static void say(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

static void add(JNIEnv *env, jint n)
{
	char msg[64];
	hints += n;
	snprintf(msg, sizeof msg, "hints +%d = %d", n, hints);
	say(env, msg);
}

JNIEXPORT void JNICALL Java_com_norladex_helper_ActionHelper_nativeOnBackPressed(JNIEnv *env, jclass c)
{
	jclass app = (*env)->FindClass(env, "com/norladex/pushdoll/pushdoll");
	say(env, "back pressed");
	(*env)->CallStaticVoidMethod(env, app, (*env)->GetStaticMethodID(env, app, "showExitDialog", "()V"));
}

JNIEXPORT void JNICALL Java_com_norladex_helper_ActionHelper_nativeAddHint(JNIEnv *env, jclass c, jint n)
{
	add(env, n);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxHelper_addHint(JNIEnv *env, jclass c, jint n)
{
	add(env, n);
}

JNIEXPORT jint JNICALL Java_com_norladex_helper_IABHelper_onSuccess(JNIEnv *env, jclass c, jstring id)
{
	char msg[160];
	const char *sku = (*env)->GetStringUTFChars(env, id, NULL);
	snprintf(msg, sizeof msg, "credited %s", sku);
	(*env)->ReleaseStringUTFChars(env, id, sku);
	say(env, msg);
	return 1;
}

JNIEXPORT void JNICALL Java_com_norladex_helper_IABHelper_onFailure(JNIEnv *env, jclass c, jstring id)
{
	char msg[160];
	const char *sku = id ? (*env)->GetStringUTFChars(env, id, NULL) : NULL;
	snprintf(msg, sizeof msg, "purchase failed %s", sku ? sku : "");
	if (sku)
		(*env)->ReleaseStringUTFChars(env, id, sku);
	say(env, msg);
}
