/*
 * Parses a StateSet element of an XML layout description into States keyed by id, each with an
 * ordered list of size-bounded Variants, and then picks constraint ids for a given state and size.
 * The constructor runs parse() once. The resolve methods read the stored States, and
 * resolveConstraintsFrom also reads the currentState and currentVariant fields. A Variant is
 * chosen by matching width and height against its optional bounds, and the State's own
 * constraintsId is the fallback when no Variant matches.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StateSetParser {
    int currentState;
    int currentVariant;
    int defaultState;
    private SparseArray<androidx.constraintlayout.widget.d> constraintSets;
    private SparseArray<State> stateMap;

    /**
     * One State tag: its id, the constraint resource it uses by default, and its Variants in
     * document order.
     */
    static class State {
        int constraintsId;
        boolean hasLayout;
        int id;
        ArrayList<Variant> variants;

        public State(Context context, XmlPullParser xmlPullParser) {
            super();
            this.variants = new ArrayList();
            // -1 means the tag gave no constraints attribute.
            this.constraintsId = -1;
            this.hasLayout = false;
            TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), StyleableAttrs.State);
            int attr_count = attributes.getIndexCount();
            for( int j = 0; j < attr_count; ++j) {
                int value = attributes.getIndex(j);
                if(value == StyleableAttrs.State_android_id) {
                    this.id = attributes.getResourceId(value, this.id);
                }
                else if(value == StyleableAttrs.State_constraints) {
                    this.constraintsId = attributes.getResourceId(value, this.constraintsId);
                    String type_name = context.getResources().getResourceTypeName(this.constraintsId);
                    context.getResources().getResourceName(this.constraintsId);
                    // hasLayout records whether the constraints reference is a layout resource
                    // rather than a resource of some other type.
                    if("layout".equals(type_name)) {
                        this.hasLayout = true;;
                    }
                }
            }
            attributes.recycle();
        }

        void addVariant(Variant variant) {
            this.variants.add(variant);
        }

        /**
         * Returns the index of the first Variant whose bounds match, or -1; when several match,
         * the earliest wins.
         */
        public int findVariant(float width, float height) {
            for(int i = 0; i< this.variants.size(); ++i) {
                if(this.variants.get(i).matches(width, height)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * One Variant tag: a constraint resource that applies when the size falls inside its region
     * bounds.
     */
    static class Variant {
        int constraintsId;
        float heightLessThan;
        float heightMoreThan;
        boolean isLayout;
        float widthLessThan;
        float widthMoreThan;

        public Variant(Context context, XmlPullParser xmlPullParser) {
            super();
            // NaN marks a bound as absent, and matches() skips absent bounds.
            this.widthMoreThan = Float.NaN;
            this.heightMoreThan = Float.NaN;
            this.widthLessThan = Float.NaN;
            this.heightLessThan = Float.NaN;
            this.constraintsId = -1;
            this.isLayout = false;
            TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), StyleableAttrs.Variant);
            int attr_count = attributes.getIndexCount();
            for(int i = 0; i < attr_count; ++i) {
                int value = attributes.getIndex(i);
                if(value == StyleableAttrs.Variant_constraints) {
                    this.constraintsId = attributes.getResourceId(value, this.constraintsId);
                    String typeName = context.getResources().getResourceTypeName(this.constraintsId);
                    context.getResources().getResourceName(this.constraintsId);
                    if("layout".equals(typeName)) {
                        this.isLayout = true;
                    }
                }
                else if(value == StyleableAttrs.Variant_region_heightLessThan) {
                    this.heightLessThan = attributes.getDimension(value, this.heightLessThan);
                }
                else if(value == StyleableAttrs.Variant_region_heightMoreThan) {
                    this.heightMoreThan = attributes.getDimension(value, this.heightMoreThan);
                }
                else if(value == StyleableAttrs.Variant_region_widthLessThan) {
                    this.widthLessThan = attributes.getDimension(value, this.widthLessThan);
                }
                else if(value == StyleableAttrs.Variant_region_widthMoreThan) {
                    this.widthMoreThan = attributes.getDimension(value, this.widthMoreThan);
                }
            }
            attributes.recycle();
        }

        /**
         * Bounds are inclusive: a Variant with only widthMoreThan 600 matches width 600 or 700 and
         * rejects 599, and a Variant with no bounds matches every size.
         */
        boolean matches(float width, float height) {
            if(!Float.isNaN(this.widthMoreThan) && width < this.widthMoreThan) {
                return false;
            }
            if(!Float.isNaN(this.heightMoreThan) && height < this.heightMoreThan) {
                return false;
            }
            if(!Float.isNaN(this.widthLessThan) && width > this.widthLessThan) {
                return false;
            }
            return Float.isNaN(this.heightLessThan) || !(height > this.heightLessThan) ? true : false;
        }
    }

    public StateSetParser(Context context, XmlPullParser xmlPullParser) {
        super();
        // -1 marks each of these as unset; parse() replaces defaultState when the StateSet tag
        // names one.
        this.defaultState = -1;
        this.currentState = -1;
        this.currentVariant = -1;
        this.stateMap = new SparseArray();
        this.constraintSets = new SparseArray();
        this.parse(context, xmlPullParser);
    }

    private void parse(Context context, XmlPullParser xmlPullParser) {
        String tag_name;
        // Reads defaultState from the StateSet tag's own attributes before walking its children,
        // so the parser has to be positioned on that tag when the constructor is called.
        TypedArray attributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlPullParser), StyleableAttrs.StateSet);
        int attr_count = attributes.getIndexCount();
        for(int i = 0; i < attr_count; ++i) {
            int value = attributes.getIndex(i);
            if(value == StyleableAttrs.StateSet_defaultState) {
                this.defaultState = attributes.getResourceId(value, this.defaultState);
            }
        }
        attributes.recycle();
        try {
            int eventType = xmlPullParser.getEventType();
            State state = null;
            // Reads State and Variant tags until the document or the StateSet tag ends.
            while(eventType != 1) {
                // Event codes are the XmlPullParser constants: 0 is start of document, 2 is start
                // tag and 3 is end tag, while 1, end of document, ends the loop.
                switch(eventType) {
                    case 0: {
                        tag_name = xmlPullParser.getName();
                        break;
                    }
                    case 2: {
                        tag_name = xmlPullParser.getName();
                        int mode = -1;
                        switch(tag_name) {
                            case "State": {
                                mode = 2;
                                break;
                            }
                            case "StateSet": {
                                mode = 1;
                                break;
                            }
                            case "Variant": {
                                mode = 3;
                                break;
                            }
                            case "LayoutDescription": {
                                mode = 0;
                                break;
                            }
                        }

                        // Only State and Variant tags create objects; StateSet, LayoutDescription
                        // and unknown tags are passed over.
                        if(mode == 2) {
                            state = new State(context, xmlPullParser);
                            // A later State with the same id replaces the earlier one in stateMap,
                            // and the new State also becomes the owner of the Variant tags that
                            // follow.
                            this.stateMap.put(state.id, state);
                        }
                        else if(mode == 3) {
                            Variant variant = new Variant(context, xmlPullParser);
                            // A Variant that appears before any State is dropped.
                            if(state != null) {
                                state.addVariant(variant);
                            }
                        }
                        break;
                    }
                    case 3: {
                        if("StateSet".equals(xmlPullParser.getName())) {
                            return;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
        }
        catch(XmlPullParserException e) {
            e.printStackTrace();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks constraints for state_id at the given size, keeping variant_id while it is still
     * valid, and returns state_id itself for an unknown state. With a real size, a matching
     * Variant whose constraints equal variant_id returns variant_id; otherwise the last matching
     * Variant wins. For example, Variants with widthMoreThan 300 (constraints 10) and 600
     * (constraints 20) at width 700 give 20 for variant_id 5 but 10 for variant_id 10. With width
     * or height -1, variant_id is kept if it equals the State's or any Variant's constraints;
     * otherwise the State's constraints are returned.
     */
    public int resolveConstraints(int variant_id, int state_id, float width, float height) {
        State state = this.stateMap.get(state_id);
        if(state == null) {
            return state_id;
        }
        if(width != -1f && height != -1f) {
            Variant variant = null;
            for(Object candidate : state.variants) {
                if(((Variant)candidate).matches(width, height)) {
                    if(variant_id == ((Variant)candidate).constraintsId) {
                        return variant_id;
                    }
                    variant = ((Variant)candidate);
                }
            }
            return variant != null ? variant.constraintsId : state.constraintsId;
        }
        if(state.constraintsId == variant_id) {
            return variant_id;
        }
        for(Object candidate : state.variants) {
            if(variant_id == ((Variant)candidate).constraintsId) {
                return variant_id;
            }
        }
        return state.constraintsId;
    }

    /**
     * Convenience form that passes -1 as the current id and widens the integer size to float.
     */
    public int resolveConstraints(int state_id, int width, int height) {
        return this.resolveConstraintsFrom(-1, state_id, width, height);
    }

    /**
     * When current_id differs from state_id, looks up state_id and returns the first matching
     * Variant's constraints, or the State's own constraints if none match, or -1 for an unknown
     * state. Unlike the four-argument resolveConstraints, the first match wins here rather than
     * the last.
     */
    public int resolveConstraintsFrom(int current_id, int state_id, float width, float height) {
        int result = -1;
        State state;
        if(current_id == state_id) {
            // When the two ids are equal, the State is the first stored entry if the id is -1;
            // otherwise it comes from the currentState field rather than from state_id.
            if(state_id == -1) {
                state = this.stateMap.valueAt(0);
            }
            else {
                state = this.stateMap.get(this.currentState);
            }
            if(state == null) {
                return -1;
            }
            if(this.currentVariant != -1) {
                if(state.variants.get(current_id).matches(width, height)) {
                    return current_id;
                }
            }
            int new_state_id = state.findVariant(width, height);
            if(current_id == new_state_id) {
                return current_id;
            }
            // If no Variant matches, this falls back to the State's own constraints.
            return new_state_id == -1 ? state.constraintsId : state.variants.get(new_state_id).constraintsId;
        }
        State state1 = this.stateMap.get(state_id);
        if(state1 == null) {
            return -1;
        }
        int new_state_id = state1.findVariant(width, height);
        if(new_state_id != -1) {
            result = state1.variants.get(new_state_id).constraintsId;
        }
        else {
            result = state1.constraintsId;
        }
        return result;
    }
}
