package my.quarivia.mytenant2;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

// Code module: helpers shared by the activities.
public class common {
/**
 * Payee and Purpose are stored as Base64 of their UTF-8 bytes; line breaks in the stored text are
 * ignored.
 */
public static String  _decodebase64(BA _ba,String _s) throws Exception{
return new String(Base64.getMimeDecoder().decode(_s),StandardCharsets.UTF_8);
}
public static String  _encodebase64(BA _ba,String _s) throws Exception{
return Base64.getEncoder().encodeToString(_s.getBytes(StandardCharsets.UTF_8));
}
public static String  _process_globals() throws Exception{
return "";
}
}
