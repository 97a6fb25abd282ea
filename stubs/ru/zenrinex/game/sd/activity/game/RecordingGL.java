package ru.zenrinex.game.sd.activity.game;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 (no GPU here, and no renderer is rebuilt): a GL10 that
 * draws nothing and records each call made to it as its name and arguments, such as
 * "glRotatef [15.0, 0.0, 0.0, 1.0]".
 */
public class RecordingGL implements InvocationHandler
{
	public final List<String> calls = new ArrayList<String>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);


	public Object invoke(Object proxy, Method method, Object[] args)
	{
		calls.add(method.getName() + " " + Arrays.toString(args));
		// Every call returns null, whereas a real GL10's glGetString returns a string.
		return null;
	}
}
