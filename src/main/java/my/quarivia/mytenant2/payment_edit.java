package my.quarivia.mytenant2;

// Only declared as a field by other modules; nothing opens or calls it.
public class payment_edit {
}
