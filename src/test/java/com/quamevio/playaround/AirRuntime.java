package com.quamevio.playaround;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Does the AIR runtime's part in tests and examples: starts the initializer that extension.xml
 * names, and calls the context's functions by name.
 */
public class AirRuntime {

    public final FREContext context;

    public AirRuntime(Activity activity) throws Exception {
        String initializer = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/air/extension.xml"))
                .getElementsByTagName("initializer").item(0).getTextContent();
        FREExtension extension = (FREExtension) Class.forName(initializer).getDeclaredConstructor().newInstance();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
    }

    public FREObject call(String function, FREObject... args) {
        return context.getFunctions().get(function).call(context, args);
    }
}
