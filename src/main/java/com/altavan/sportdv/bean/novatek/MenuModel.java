/*
 * Maps an XML menu description through Simple XML annotations: a LIST root holds Item elements,
 * each with a Cmd number, a Name and a MenuList of Option entries that carry an Id string and an
 * Index number.
 */
package com.altavan.sportdv.bean.novatek;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class MenuModel {

    /**
     * With inline = true the Item elements sit directly under LIST with no wrapping element around
     * them.
     */
    @ElementList(name = "Item", inline = true)
    private List<ItemBean> Item;

    @Element(name = "CHK")
    private String CHK;

    public List<ItemBean> getItem() {
        return Item;
    }

    public void setItem(List<ItemBean> item) {
        Item = item;
    }

    @Root(name = "MenuList")
    public static class MenuListBean {
        /**
         * Option elements likewise sit directly inside MenuList, and the list keeps the order in
         * which they appear in the document.
         */
        @ElementList(name = "Option", inline = true)
        private List<OptionBean> Option;

        public List<OptionBean> getOption() {
            return Option;
        }

        public void setOption(List<OptionBean> option) {
            Option = option;
        }
    }

    @Root(name = "Item")
    public static class ItemBean {
        @Element(name = "Cmd")
        private int Cmd;
        @Element(name = "Name")
        private String Name;

        @Element(name = "MenuList")
        private MenuListBean MenuList;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int cmd) {
            Cmd = cmd;
        }

        public MenuListBean getMenuList() {
            return MenuList;
        }

        public void setMenuList(MenuListBean menuList) {
            MenuList = menuList;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }
    }

    @Root(name = "Option")
    public static class OptionBean {
        @Element(name = "Id")
        private String Id;

        @Element(name = "Index")
        private int Index;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }
    }
}
