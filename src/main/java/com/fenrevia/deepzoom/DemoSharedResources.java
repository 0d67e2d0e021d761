/*
 * Lazily creates one shared resources instance for the whole process. It also maps each distinct
 * tiles URI to a scene ID that is allocated from that instance.
 */
package com.fenrevia.deepzoom;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemoSharedResources
{	
	private static Map<String, Integer> m_mapTilesURIToSceneID = new LinkedHashMap<String, Integer>();
	
	// scene IDs are allocated once per distinct tiles URI and reused afterwards
	public static int sceneIDForTilesURI(URI tiles_uri)
	{
		// Keyed by the URI's string form, so textually identical URIs share one ID. The
		// LinkedHashMap keeps insertion order.
		Integer sceneID_ = m_mapTilesURIToSceneID.get(tiles_uri.toString());
		if (sceneID_ == null)
		{
			int sceneID = theSharedResources().allocateSceneID();
			m_mapTilesURIToSceneID.put(tiles_uri.toString(), sceneID); 
			return sceneID;
		}
		else
		{
			return sceneID_;
		}
	}
	
	private static AndroidDZSharedResources theirSharedResources = null;
	/**
	 * The class lock prevents two first callers from each building an instance. If construction
	 * fails, the field stays null, so the next call tries again.
	 */
	public static AndroidDZSharedResources theSharedResources()
	{
		synchronized(DemoSharedResources.class)
		{
			if (theirSharedResources == null)
			{
				try
				{
					theirSharedResources = new AndroidDZSharedResources(12,12,32*1024*1024,new URI("assets:///notile.jpg"));
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
					// The checked exception is rethrown as an unchecked one, so callers need no
					// throws clause.
					throw new RuntimeException();
				}
				catch (AndroidDZException e)
				{
					e.printStackTrace();
					throw new RuntimeException();
				}
			}
			return theirSharedResources;
		}
	}
}
