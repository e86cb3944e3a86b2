/*
 * XStream subclass whose mapper drops members declared on Object; AbstractDataSerialBase builds
 * one for every model.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

public class MyXStream extends XStream {

    public MyXStream(DomDriver domDriver) {
    }

    @Override
    protected MapperWrapper wrapMapper(MapperWrapper next) {
        // Any member not declared on Object falls back to the wrapped mapper, so XStreamOmitField
        // and the other rules still apply.
        return new MapperWrapper(next) {
            @Override
            public boolean shouldSerializeMember(@SuppressWarnings("rawtypes") Class definedIn, String fieldName) {
                if (definedIn == Object.class) {
                    return false;
                }

                return super.shouldSerializeMember(definedIn, fieldName);
            }
        };
    }
}
