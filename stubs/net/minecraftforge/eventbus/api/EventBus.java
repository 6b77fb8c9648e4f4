// Stand-in for Forge's event bus (the host stand-in, see README).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private record Subscriber(Object target, Method method, EventPriority priority) {}

    private final List<Subscriber> subscribers = new ArrayList<>();

    /** An instance subscribes its non-static methods; a Class its static ones. */
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            SubscribeEvent annotation = m.getAnnotation(SubscribeEvent.class);
            if (annotation != null && Modifier.isStatic(m.getModifiers()) == isClass) {
                subscribers.add(new Subscriber(isClass ? null : target, m, annotation.priority()));
            }
        }
        subscribers.sort(Comparator.comparing(Subscriber::priority));
    }

    /** Calls each subscriber whose parameter fits the event, in priority order; true when it ends canceled. */
    public boolean post(Event event) {
        for (Subscriber s : List.copyOf(subscribers)) {
            if (!s.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                s.method.invoke(s.target, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
