// Stand-in for the B4A runtime: a wrapper whose object may be set from outside.
package anywheresoftware.b4a;

public class ObjectWrapper<T> extends AbsObjectWrapper<T> {
}
