/*
 * Spreads the entries of a Map value over query parameters and collects them back into a map on
 * the receiving side. Each key is sent under a prefix made of map_ and an optional secondary
 * prefix, which lets read tell the map's entries apart from other query parameters. apply and read
 * both build that prefix through getPrefix. A caller and a service therefore agree only when their
 * secondaryPrefix values match.
 */
package com.ec.bpm.communication.parameters;

import com.ec.bpm.communication.Interface;
import com.ec.bpm.communication.InvalidDataConfigException;
import com.ec.bpm.communication.Parameter;
import com.ec.bpm.communication.RestRequest;
import com.ec.bpm.util.ObjectHelper;
import com.ec.bpm.util.Strings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jboss.resteasy.client.ClientRequest;

/**
 * Represents map data in query string parameters (parameters with 'map_' prefix).
 * 
 * 
 */
public class MapData extends Parameter
{
    public static final Logger log = Logger.getLogger(QueryParameter.class);
    public static final String Prefix = "map_";

    private String _secondaryPrefix;

    public MapData(String name, Interface endpointInterface, String secondaryPrefix)
    {
        super(name, endpointInterface);
        this._secondaryPrefix = Strings.nullDef(secondaryPrefix);
    }

    public String secondaryPrefix()
    {
        return _secondaryPrefix;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void apply(ClientRequest request, Object value)
    {
        // A null map sends nothing, so the receiver's read returns an empty map rather than null.
        if (value == null) return;
        // A null result from ObjectHelper.as is reported as a value that is not a java.util.Map.
        Map map = ObjectHelper.as(value, Map.class);
        if (map == null) throw new InvalidDataConfigException(getEndpointInterface().getInfo(),
                "Value to parameter '" + this.getName() + "' is expected to be of type java.util.Map.");

        if (map.size() > 0)
        {
            for (Object entryObj : map.entrySet())
            {
                Map.Entry entry = (Map.Entry) entryObj;
                // Keys become text by string concatenation. With secondary prefix p_ and key id,
                // the query name is map_p_id, and a null key gives map_p_null.
                String mapVarName = this.getPrefix() + entry.getKey();
                String mapVarValue = serialize(entry.getValue());

                request.queryParameter(mapVarName, mapVarValue);
                if (log.isTraceEnabled())
                {
                    log.trace("Applied query parameter '" + mapVarName + " to request.");
                }
            }
        }
    }

    /**
     * Gets map prefix used to identify whether query parameter belongs to map parameter.
     * 
     * @return Prefix used to bind parameters values.
     */
    private String getPrefix()
    {
        return Prefix + Strings.nullDef(secondaryPrefix());
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public Object read(RestRequest request)
    {
        // LinkedHashMap keeps the entries in the order the query parameter names were returned.
        Map map = new LinkedHashMap();
        String prefix = this.getPrefix();

        for (String name : request.getQueryParamNames())
        {
            // Names are matched on the whole prefix. With an empty secondary prefix, every map_
            // parameter is collected, including those sent with a secondary prefix, whose keys
            // then keep it: map_p_id is read as p_id.
            if (name.startsWith(prefix))
            {
            	List<String> mapValList = request.getQueryParam(name);
                // A name with no values yields null, which is still deserialized and stored under
                // its key.
                String valStr = (((mapValList == null) || (mapValList.size() == 0)) ? null : Strings
                        .toString(mapValList.get(0)));
                Object val = deserialize(valStr);
                map.put(name.substring(prefix.length()), val);
            }
        }

        return map;
    }

    @Override
    public void validate()
    {
        // There are no limitations for a map to be valid.
    }
}
