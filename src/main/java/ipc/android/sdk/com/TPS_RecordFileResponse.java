/*
 * Turns an XML reply whose root element is RESPONSE_PARAM into a file count and a list of record
 * files, each holding a path and a length as strings. fromXML prepares the inherited mXStream with
 * a deny-by-default permission set. It then maps the root element to this class and registers
 * RecordFileConverter, whose unmarshal walks the elements and builds a fresh response object. Null
 * input, a null mXStream or a StreamException all give null.
 */
package ipc.android.sdk.com;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.List;

/**
 * 录像文件列表响应数据结构
 */

public class TPS_RecordFileResponse extends AbstractDataSerialBase{

	/**文件个数**/
    public String m_file_count;
    /**录像文件列表**/
    public List<TPS_RecordFile> m_record_files = new ArrayList<>();
    
    /**
     * 从XML字符串解析对象
     */
    public Object fromXML(String xml) {
        if(mXStream == null || xml == null) {
            return null;
        }
        try {
            // NoTypePermission.NONE denies every type, so only null, primitives and the two
            // classes granted next may be resolved during parsing.
            mXStream.addPermission(NoTypePermission.NONE);
            mXStream.addPermission(NullPermission.NULL);
            mXStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
            mXStream.allowTypes(new Class[]{TPS_RecordFileResponse.class, String.class});
            // The alias makes the root element resolve to this class, which is the only type
            // canConvert accepts, so unmarshal handles the whole document.
            mXStream.registerConverter(new RecordFileConverter());
            mXStream.alias("RESPONSE_PARAM", TPS_RecordFileResponse.class);
            return mXStream.fromXML(xml);
        } catch (StreamException e) {
            // Only StreamException is caught; it is printed and reported as null, the same result
            // as missing input.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XML解析转换 
     */
    class RecordFileConverter implements Converter {

        @Override
        public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
            return type.equals(TPS_RecordFileResponse.class);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            TPS_RecordFileResponse mTPS_RecordFileResponse = (TPS_RecordFileResponse) source;
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                                UnmarshallingContext context) {
            TPS_RecordFileResponse mTPS_RecordFileResponse = new TPS_RecordFileResponse();
            String reesponse = reader.getNodeName();
            if(reesponse.equals("RESPONSE_PARAM")){
            	// A missing FileCount attribute becomes "0"; the count is kept as text and is not
            	// compared with the number of RECORD_FILE children.
            	mTPS_RecordFileResponse.m_file_count = reader.getAttribute("FileCount");
            	if(mTPS_RecordFileResponse.m_file_count == null) {
            		mTPS_RecordFileResponse.m_file_count = "0";
            	}
            	
            	//列表处理
                while(reader.hasMoreChildren()) {
                    // Every moveDown is paired with the moveUp below, skipped children included,
                    // so the reader is back at the root before the next hasMoreChildren check.
                    reader.moveDown();
                    String nodeName = reader.getNodeName();
                    if (nodeName.equals("RECORD_FILE")) {
                    	// Missing FilePath or FileLength attributes leave the item's fields null.
                    	// TPS_RecordFile is an inner class, so each item is bound to the instance
                    	// whose fromXML created this converter.
                    	TPS_RecordFile listItem = new TPS_RecordFile();
                    	listItem.m_file_path = reader.getAttribute("FilePath");
                    	listItem.m_file_length = reader.getAttribute("FileLength");
                        mTPS_RecordFileResponse.m_record_files.add(listItem);
                    }
                    reader.moveUp();
                }
            	
            }
            return mTPS_RecordFileResponse;
        }

    }
    
    /**
     * 录像文件描述
     */
    public class TPS_RecordFile {
    	/**路径**/
    	public String m_file_path;
    	/**文件长度**/
    	public String m_file_length;
    }

}
