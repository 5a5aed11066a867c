// Stand-in for the B4A runtime: calls Java members by name through reflection.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
	private Class<?> cls;

	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		cls = Class.forName(className);
		return this;
	}

	@Override
	public void setObject(Object o) {
		super.setObject(o);
		cls = o == null ? null : o.getClass();
	}

	public Object GetField(String name) throws Exception {
		return cls.getField(name).get(getObject());
	}

	/** Calls the public method of that name whose parameters take the arguments. */
	public Object RunMethod(String name, Object[] args) throws Exception {
		if (args == null)
			args = new Object[0];
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					return m.invoke(getObject(), args);
				} catch (IllegalArgumentException e) {
					// another overload takes these arguments
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
