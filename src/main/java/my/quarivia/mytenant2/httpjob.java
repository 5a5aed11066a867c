/*
 * Holds one HTTP request and its result. Each request method stores the method, URL, content type
 * and a body supplier through _send, then hands the job to httputils2service. That service runs
 * the job on a worker thread, sets _success, _errormessage and _response, and raises JobDone with
 * the job. The body Callable runs on that worker thread. _getstring and _getstream read the stored
 * bytes after JobDone, and _release drops them.
 */
package my.quarivia.mytenant2;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

public class httpjob {
/**
 * Describes one file part: Dir and FileName locate the file, and KeyName becomes the form field
 * name.
 */
public static class _multipartfiledata {
public String Dir;
public String FileName;
public String KeyName;
public String ContentType;
public void Initialize() {
Dir = "";
FileName = "";
KeyName = "";
ContentType = "";
}
}
/**
 * Set true only for a 2xx status; any other status or an exception leaves it false.
 */
public boolean _success = false;
public String _errormessage = "";
/** The BA that JobDone is raised in, and the request, read by httputils2service on its thread. */
BA ba;
String _link = "";
String _method = "GET";
String _contenttype = null;
Callable<byte[]> _body = null;
/** The response body, kept in memory until _release. */
byte[] _response = null;
/**
 * _name and _target are not kept; JobDone is raised through _ba.
 */
public String  _initialize(BA _ba,String _name,Object _target) throws Exception{
ba = _ba;
return "";
}
public String  _get(String _link) throws Exception{
return _send("GET",_link,null,null);
}
public String  _download(String _link) throws Exception{
return _get(_link);
}
public String  _post(String _link,String _text) throws Exception{
// The text is encoded once here, and the Callable hands back the same array.
final byte[] _data = _text.getBytes(StandardCharsets.UTF_8);
return _send("POST",_link,"application/x-www-form-urlencoded",() -> _data);
}
public String  _postjson(String _link,String _json) throws Exception{
final byte[] _data = _json.getBytes(StandardCharsets.UTF_8);
return _send("POST",_link,"application/json",() -> _data);
}
public String  _postmultipart(String _link,final Map _namevalues,final List _files) throws Exception{
// The boundary is 27 dashes followed by the hex nanoTime, so a nanoTime of 255 ends it in "ff".
final String _boundary = "---------------------------" + Long.toHexString(System.nanoTime());
// the files are read on the job's thread: a file that cannot be read fails the job
return _send("POST",_link,"multipart/form-data; boundary=" + _boundary,() -> {
ByteArrayOutputStream _out = new ByteArrayOutputStream();
if (_namevalues != null && _namevalues.IsInitialized()) {
for (int _i = 0;_i < _namevalues.getSize();_i++) {
// String.valueOf writes a null value as the text "null".
_part(_out,_boundary,"name=\"" + _namevalues.GetKeyAt(_i) + "\"",null,String.valueOf(_namevalues.GetValueAt(_i)).getBytes(StandardCharsets.UTF_8));
}
}
if (_files != null && _files.IsInitialized()) {
for (int _i = 0;_i < _files.getSize();_i++) {
_multipartfiledata _fd = (_multipartfiledata) _files.Get(_i);
_part(_out,_boundary,"name=\"" + _fd.KeyName + "\"; filename=\"" + _fd.FileName + "\"",_fd.ContentType,httputils2service._readall(anywheresoftware.b4a.objects.streams.File.openInput(_fd.Dir,_fd.FileName)));
}
}
// The closing delimiter adds "--" after the boundary to end the body.
_out.write(("--" + _boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
return _out.toByteArray();
});
}
private static void _part(ByteArrayOutputStream _out,String _boundary,String _disposition,String _contenttype,byte[] _data) throws Exception{
String _head = "--" + _boundary + "\r\nContent-Disposition: form-data; " + _disposition + "\r\n";
// A null content type leaves out the Content-Type line entirely.
if (_contenttype != null) _head = _head + "Content-Type: " + _contenttype + "\r\n";
_out.write((_head + "\r\n").getBytes(StandardCharsets.UTF_8));
_out.write(_data);
_out.write("\r\n".getBytes(StandardCharsets.UTF_8));
}
/**
 * Every call overwrites the request fields before the job is queued.
 */
private String  _send(String _method,String _link,String _contenttype,Callable<byte[]> _body) throws Exception{
this._link = _link;
this._method = _method;
this._contenttype = _contenttype;
this._body = _body;
httputils2service._submitjob(this);
return "";
}
/**
 * Needs the bytes of a successful job that has not been released, because _response is only set on
 * a 2xx response.
 */
public String  _getstring() throws Exception{
return new String(_response,StandardCharsets.UTF_8);
}
public anywheresoftware.b4a.objects.streams.File.InputStreamWrapper  _getstream() throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_in.setObject(new ByteArrayInputStream(_response));
return _in;
}
public String  _release() throws Exception{
_response = null;
return "";
}
}
