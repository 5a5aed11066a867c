package b4a.example;

// Only declared as a field by other modules; nothing creates or calls it.
public class dateutils {
}
