package com.pridatec.icicilombard.config;

/**
 *
 * Description: This is the factory class for
 * PropertyManager implementation. It instantiates the
 * <code>PropertyManager</code> implementation lazily. It uses
 * "Singleton" pattern such that only one instance of the
 * <code>PropertyManager</code> is being instantiated per factory.
 * </p>
 * <p/>
 */
public class PropertyManagerFactory {
    // Factory instance
    private static PropertyManagerFactory factory =
            new PropertyManagerFactory();

    // The PropertyManager instance for this particular configuration
    // This will be initialized only when getPropertyManager is called.
    private volatile IPropertyManager manager = null;


    /**
     * Returns the factory instance
     *
     * @return a PropertyManagerFactory instance
     */
    public static PropertyManagerFactory getPropertyManagerFactory() {
        // The factory is created once during class initialisation, so every caller shares it and
        // therefore shares its manager.
        return factory;
    }

    /**
     * Get the property manager, creating it on first use.
     *
     * @return the property manager
     */
    public IPropertyManager getPropertyManager() {
        if (manager == null) {
            synchronized (this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a manager. The first call also loads IL_Common.properties.
                if (manager == null) {
                    manager = new PropertyManager();
                }
            }
        }
        return manager;
    }

}
