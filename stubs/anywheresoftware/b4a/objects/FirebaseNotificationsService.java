// Stand-in for the Firebase messaging service: records the subscribed topics.
package anywheresoftware.b4a.objects;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseNotificationsService {
	public static class FirebaseMessageWrapper {
		/** Every topic subscribed to in this process. */
		public static Set<String> subscribedTopics = new LinkedHashSet<String>();

		/** No message arrives in the stand-in, so there is no event to name. */
		public void Initialize(String eventName) {
		}

		public void SubscribeToTopic(String topic) {
			subscribedTopics.add(topic);
		}
	}
}
