/*
 * Exposes the templates recorded in TemplateData's tag info, either as objects or as a new list of
 * their ids; the two callbacks are empty.
 */
package com.zenrivo.imark;

import com.zenrivo.imark.edit.template.TemplateData;
import com.zenrivo.imark.shop.data.ShopTemplateData;

import java.util.ArrayList;
import java.util.List;

public class ShopTemplateLoader
{


    public void onTemplateUpdated(ShopTemplateData template)
    {
    }

    public void onIdRemoved(String id)
    {
    }

    /**
     * A fresh list each call, so ShopDownloadManager can add and remove ids without changing
     * TemplateData.
     */
    public List<String> getInstalledIds()
    {
        List<String> ids = new ArrayList<String>();

        for (ShopTemplateData template : TemplateData.instance().getTemplateTagInfo().getTemplates())
        {
            ids.add(template.getId());
        }

        return ids;
    }
    
	public List<ShopTemplateData> getTemplates()
	{
		return TemplateData.instance().getTemplateTagInfo().getTemplates();
	}
}
