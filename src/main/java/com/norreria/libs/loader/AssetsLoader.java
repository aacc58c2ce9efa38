package com.norreria.libs.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 *
 * utility class that reads named resources from a json file, grouped by the name of their class.
 *
 * Each top level key is a class name, each child is a named resource of that class.
 * String values for non-string types are resolved as already registered resources.
 * {@link Asset} entries hold a "file" path and an asset "class", and are queued in the
 * {@link AssetManager} with loadAsset and read back with getAsset.
 * */


public class AssetsLoader {
    AssetManager assetManager;

    /**
     * Resources are keyed first by the class they were registered under, then by name, so one name
     * can exist once per class. The class key is the one passed to add, which need not be the
     * runtime class.
     */
    ObjectMap<Class, ObjectMap<String, Object>> assets = new ObjectMap();

    public void load(FileHandle file, AssetManager assetManager) {
        this.assetManager = assetManager;
        try {
            Json json = new Json() {
                @Override
                public <T> T readValue(Class<T> type, Class elementType, JsonValue jsonData) {
                    // If the JSON is a string but the type is not, assume it is an asset.
                    if (jsonData.isString() && !ClassReflection.isAssignableFrom(CharSequence.class, type))
                        return get(jsonData.asString(), type);
                    return super.readValue(type, elementType, jsonData);
                }
            };
            // With no type name, a "class" key is ordinary data rather than a subtype selector.
            // Asset entries depend on this to carry their own "class" field.
            json.setTypeName(null);
            json.setUsePrototypes(false);

            // Each top-level key must be a fully qualified class name. An unknown name aborts the
            // load, and groups read before it stay registered.
            json.setSerializer(AssetsLoader.class, new Json.ReadOnlySerializer<AssetsLoader>() {
                public AssetsLoader read(Json json, JsonValue jsonMap, Class ignored) {
                    // The json map groups items by type. Each item has a name.
                    for (JsonValue valueMap = jsonMap.child; valueMap != null; valueMap = valueMap.next) {
                        try {
                            readNamedObjects(json, ClassReflection.forName(valueMap.name()), valueMap);
                        } catch (ReflectionException ex) {
                            throw new SerializationException(ex);
                        }
                    }
                    return AssetsLoader.this;
                }

                private void readNamedObjects(Json json, Class type, JsonValue valueMap) {
                    for (JsonValue valueEntry = valueMap.child; valueEntry != null; valueEntry = valueEntry.next) {
                        // This goes through the overridden readValue, so an entry that is a bare
                        // string becomes a second name for an existing resource. Entries that read
                        // as null are skipped without error.
                        Object object = json.readValue(type, valueEntry);
                        if (object != null) {
                            try {
                                // store it.
                                add(valueEntry.name(), object, type);
                            } catch (Exception ex) {
                                throw new SerializationException("Error reading " + ClassReflection.getSimpleName(type) + ": "
                                        + valueEntry.name(), ex);
                            }
                        }
                    }
                }
            });

            json.setSerializer(Asset.class, new Json.ReadOnlySerializer<AssetsLoader.Asset>() {
                public Asset read(Json json, JsonValue jsonMap, Class ignored) {

                    // A missing "file" key yields null here. A missing or unresolvable "class"
                    // aborts the load.
                    String url = json.readValue("file", String.class, jsonMap);
                    String className = json.readValue("class", String.class, jsonMap);
                    Class type = null;
                    try {
                        if (className == null)
                            throw new SerializationException("Missing class for asset: " + url);
                        type = ClassReflection.forName(className);

                    } catch (ReflectionException e) {
                        throw new SerializationException(e);
                    }
                    return new Asset(url, type);
                }
            });
            // The returned object is this instance, already filled by the serializer above, so the
            // result is not needed. load must run before loadAsset or getAsset, since only load
            // sets assetManager.
            json.fromJson(AssetsLoader.class, file);
        } catch (SerializationException ex) {
            // Resources registered before the failure stay in the map.
            throw new SerializationException("Error reading file: " + file, ex);
        }
    }

    /**
     * Returns a new {@link Json} that resolves string values as registered resources and reads {@link Asset} entries.
     */
    private Json getJsonLoader() {
        // Same reading setup as load, but it neither sets assetManager nor reads a file.
        Json json = new Json() {
            @Override
            public <T> T readValue(Class<T> type, Class elementType, JsonValue jsonData) {
                // If the JSON is a string but the type is not , assume it is an asset.
                if (jsonData.isString() && !ClassReflection.isAssignableFrom(CharSequence.class, type))
                    return get(jsonData.asString(), type);
                return super.readValue(type, elementType, jsonData);
            }
        };
        json.setTypeName(null);
        json.setUsePrototypes(false);
        json.setSerializer(AssetsLoader.class, new Json.ReadOnlySerializer<AssetsLoader>() {
            public AssetsLoader read(Json json, JsonValue jsonMap, Class ignored) {
                // The json map groups items by type. Each item has a name.
                for (JsonValue valueMap = jsonMap.child; valueMap != null; valueMap = valueMap.next) {
                    try {
                        readNamedObjects(json, ClassReflection.forName(valueMap.name()), valueMap);
                    } catch (ReflectionException ex) {
                        throw new SerializationException(ex);
                    }
                }
                return AssetsLoader.this;
            }

            private void readNamedObjects(Json json, Class type, JsonValue valueMap) {
                for (JsonValue valueEntry = valueMap.child; valueEntry != null; valueEntry = valueEntry.next) {
                    Object object = json.readValue(type, valueEntry);
                    if (object != null) {
                        try {
                            AssetsLoader.this.add(valueEntry.name(), object, type);
                        } catch (Exception ex) {
                            throw new SerializationException("Error reading " + ClassReflection.getSimpleName(type) + ": "
                                    + valueEntry.name(), ex);
                        }
                    }
                }
            }
        });
        json.setSerializer(Asset.class, new Json.ReadOnlySerializer<AssetsLoader.Asset>() {
            public Asset read(Json json, JsonValue jsonMap, Class ignored) {

                String url = json.readValue("file", String.class, jsonMap);
                String className = json.readValue("class", String.class, jsonMap);
                Class type = null;
                try {
                    if (className == null)
                        throw new SerializationException("Missing class for asset: " + url);
                    type = ClassReflection.forName(className);

                } catch (ReflectionException e) {
                    throw new SerializationException(e);
                }
                return new Asset(url, type );
            }
        });
        return json;
    }

    /**
     * Adds a resource by name. An existing resource with the same name and type is replaced.
     */
    public void add(String name, Object resource) {
        // The key is the exact runtime class, so get finds it only with that class and never
        // through a superclass or interface.
        add(name, resource, resource.getClass());
    }

    /**
     * Adds a resource by name, using the specified class instead of the resource's type. An existing resource with the same name and type is replaced.
     */
    public void add(String name, Object resource, Class type) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null.");
        if (resource == null)
            throw new IllegalArgumentException("resource cannot be null.");
        ObjectMap<String, Object> nameToResource = assets.get(type);
        if (nameToResource == null) {
            nameToResource = new ObjectMap<String, Object>();
            assets.put(type, nameToResource);
        }
        // A duplicate name under the same class replaces the earlier resource.
        nameToResource.put(name, resource);
    }

    public void loadAsset(String[] asset) {
        loadAsset(asset, true);
    }

    /**
     * With finish true, this blocks until every queued load in the AssetManager completes,
     * including loads queued elsewhere.
     */
    public void loadAsset(String[] assets, boolean finish) {
        for (String asset : assets) {
            loadAsset(asset);
        }
        if (finish)
            assetManager.finishLoading();
    }

    /**
     * This calls loadAsset(String, boolean) with load set to false
     *
     * @param asset: name of the asset
     */
    public void loadAsset(String asset) {
        loadAsset(asset, false);
    }

    /**
     * add the asset to the queue of the assetManager and if load is true, then finish loading.
     *
     * @param asset: name of the asset
     * @param load:  boolean to finish or not the loading queue.
     */
    public void loadAsset(String asset, boolean load) {
        // Throws GdxRuntimeException if no Asset was registered under this name.
        Asset assetRef = get(asset, Asset.class);
        assetManager.load(assetRef.getFile(), assetRef.getAssetClass());
        if (load)
            assetManager.finishLoading();

    }

    public <T> T getAsset(String asset) {
        Asset assetRef = get(asset, Asset.class);
        // The result is an unchecked cast to the caller's T. AssetManager.get throws if the asset
        // has not finished loading.
        return (T) assetManager.get(assetRef.getFile(), assetRef.getAssetClass());

    }

    public <T> T get(Class<T> type) {
        // Looks up the resource registered under the name "default".
        return get("default", type);
    }

    /**
     * Returns a named resource of the specified type.
     */
    public <T> T get(String name, Class<T> type) {
        if (name == null)
            throw new IllegalArgumentException("name cannot be null.");
        if (type == null)
            throw new IllegalArgumentException("type cannot be null.");
        // The lookup is by exact class key. A missing class and a missing name give the same
        // message.
        ObjectMap<String, Object> objects = assets.get(type);
        if (objects == null)
            throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
        Object object = objects.get(name);
        if (object == null)
            throw new GdxRuntimeException("No " + type.getName() + " registered with name: " + name);
        return (T) object;
    }

    /**
     * Non-static inner class, so each Asset keeps a reference to its AssetsLoader. Only the
     * serializers create instances.
     */
    public class Asset {

        private final Class _class;
        private final String _file;

        Asset( String file,  Class _class) {
            this._class = _class;
            this._file = file;
        }

        public Class getAssetClass() {

            return this._class;
        }

        public String getFile() {

            return this._file;
        }

    }

}
