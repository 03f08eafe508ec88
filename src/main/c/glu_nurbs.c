/*
 * glu_nurbs: the native side of jogl.glu.Nurbs, a JNI wrapper of the system GLU's NURBS renderer.
 * GLU draws into the OpenGL context that is current on the calling thread.
 */
#include <jni.h>
#include <GL/glu.h>
#include <stdint.h>

/* The Nurbs object whose GLU call is running on this thread, for the error callback. */
static __thread JNIEnv *current_env = NULL;
static __thread jobject current_nurbs = NULL;

#define NURBS(r) ((GLUnurbs *)(intptr_t)(r))

static void enter(JNIEnv *env, jobject nurbs)
{
	current_env = env;
	current_nurbs = nurbs;
}

static void leave(void)
{
	current_env = NULL;
	current_nurbs = NULL;
}

/* GLU's error callback: hands the error code to Nurbs.error(int). */
static void GLAPIENTRY on_error(GLenum code)
{
	JNIEnv *env = current_env;
	jmethodID error;
	if (env == NULL || (*env)->ExceptionCheck(env)) {
		return;
	}
	error = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, current_nurbs), "error", "(I)V");
	if (error != NULL) {
		(*env)->CallVoidMethod(env, current_nurbs, error, (jint)code);
	}
}

static void fail(JNIEnv *env, const char *message)
{
	jclass exception = (*env)->FindClass(env, "jogl/JoglNativeException");
	if (exception != NULL) {
		(*env)->ThrowNew(env, exception, message);
	}
}

JNIEXPORT jlong JNICALL Java_jogl_glu_Nurbs_newRenderer(JNIEnv *env, jclass cls)
{
	GLUnurbs *renderer = gluNewNurbsRenderer();
	if (renderer == NULL) {
		fail(env, "gluNewNurbsRenderer could not make a NURBS renderer");
		return 0;
	}
	/* GLU hands the tessellated surface back and it is drawn here, so that the polygon mode set
	   by the caller (fill, line or point) applies; GLU's own drawing would always fill. */
	gluNurbsProperty(renderer, GLU_NURBS_MODE, GLU_NURBS_TESSELLATOR);
	gluNurbsCallback(renderer, GLU_NURBS_BEGIN, (_GLUfuncptr)glBegin);
	gluNurbsCallback(renderer, GLU_NURBS_VERTEX, (_GLUfuncptr)glVertex3fv);
	gluNurbsCallback(renderer, GLU_NURBS_NORMAL, (_GLUfuncptr)glNormal3fv);
	gluNurbsCallback(renderer, GLU_NURBS_END, (_GLUfuncptr)glEnd);
	return (jlong)(intptr_t)renderer;
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_deleteRenderer(JNIEnv *env, jclass cls, jlong renderer)
{
	if (renderer != 0) {
		gluDeleteNurbsRenderer(NURBS(renderer));
	}
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_nurbsProperty(JNIEnv *env, jobject nurbs, jlong renderer,
		jint property, jfloat value)
{
	enter(env, nurbs);
	gluNurbsProperty(NURBS(renderer), (GLenum)property, value);
	leave();
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_errorCallback(JNIEnv *env, jobject nurbs, jlong renderer)
{
	gluNurbsCallback(NURBS(renderer), GLU_NURBS_ERROR, (_GLUfuncptr)on_error);
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_beginSurface(JNIEnv *env, jobject nurbs, jlong renderer)
{
	enter(env, nurbs);
	gluBeginSurface(NURBS(renderer));
	leave();
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_nurbsSurface(JNIEnv *env, jobject nurbs, jlong renderer,
		jint sKnotCount, jfloatArray sKnots, jint tKnotCount, jfloatArray tKnots, jint sStride, jint tStride,
		jfloatArray ctlPoints, jint sOrder, jint tOrder, jint type)
{
	jfloat *s = (*env)->GetFloatArrayElements(env, sKnots, NULL);
	jfloat *t = (*env)->GetFloatArrayElements(env, tKnots, NULL);
	jfloat *ctl = (*env)->GetFloatArrayElements(env, ctlPoints, NULL);
	if (s == NULL || t == NULL || ctl == NULL) {
		fail(env, "gluNurbsSurface: the arrays could not be read");
	} else {
		enter(env, nurbs);
		gluNurbsSurface(NURBS(renderer), sKnotCount, s, tKnotCount, t, sStride, tStride, ctl, sOrder, tOrder,
				(GLenum)type);
		leave();
	}
	if (s != NULL) (*env)->ReleaseFloatArrayElements(env, sKnots, s, JNI_ABORT);
	if (t != NULL) (*env)->ReleaseFloatArrayElements(env, tKnots, t, JNI_ABORT);
	if (ctl != NULL) (*env)->ReleaseFloatArrayElements(env, ctlPoints, ctl, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_jogl_glu_Nurbs_endSurface(JNIEnv *env, jobject nurbs, jlong renderer)
{
	enter(env, nurbs);
	gluEndSurface(NURBS(renderer));
	leave();
}
