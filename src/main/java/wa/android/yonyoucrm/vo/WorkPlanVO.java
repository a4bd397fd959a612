/*
 * Serializable work plan with a date, a description and a list of customers to visit. getParams
 * turns it into a nested WAParValueVO request parameter. Each customer becomes one record with its
 * visit fields and its own "paramitemlist" sub-list. These records sit under "customerlist" next
 * to "plandate" and "workplandesc".
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;
import java.util.List;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.libs.commonform.data.ParamItem;

public class WorkPlanVO implements Serializable{
    private List<Customer> customerlist;
    private String plandate;
    private String workplandesc;

    public List<Customer> getCustomerlist() {
        return customerlist;
    }

    public void setCustomerlist(List<Customer> customerlist) {
        this.customerlist = customerlist;
    }

    public String getPlandate() {
        return plandate;
    }

    public void setPlandate(String plandate) {
        this.plandate = plandate;
    }

    public String getWorkplandesc() {
        return workplandesc;
    }

    public void setWorkplandesc(String workplandesc) {
        this.workplandesc = workplandesc;
    }

    public WAParValueVO getParams(){
        WAParValueVO workplanparam = new WAParValueVO();
        WAParValueList cusList = new WAParValueList();
        // customerlist must be set before this call: null throws NullPointerException, while an
        // empty list sends an empty "customerlist".
        for(Customer c:this.getCustomerlist()){
            WAParValueVO cusParam = new WAParValueVO();
            cusParam.addField("customerid", c.getCustomerid());
            // Null contact and assistant ids, and a null description below, are sent as "". The
            // other fields are passed as they are.
            cusParam.addField("contactid", c.getContactid()==null?"":c.getContactid());
            cusParam.addField("assitid",c.getAssitid()==null?"":c.getAssitid());
            cusParam.addField("visitpurpose",c.getVisitpurpose());
            cusParam.addField("visitaim",c.getVisitaim());
            cusParam.addField("customersituation", c.getCustomersituation());
            cusParam.addField("visitstrategy",c.getVisitstrategy());
            cusParam.addField("customerproblem",c.getCustomerproblem());
            cusParam.addField("popsaflag",c.getPopsaflag());
            // Always added, even when empty. For example, a customer with two ParamItems gets two
            // records here, each with paramid and paramvalue.
            WAParValueList paramValue = new WAParValueList();
            if(c.getParamitemlist()!=null){
                for(ParamItem param:c.getParamitemlist()){
                    WAParValueVO pandv =  new WAParValueVO();
                    pandv.addField("paramid",param.getParamid());
                    pandv.addField("paramvalue",param.getParamvalue());
                    paramValue.addItem(pandv);
                }
            }

            cusParam.addField("paramitemlist",paramValue);
            cusList.addItem(cusParam);
        }
        workplanparam.addField("customerlist",cusList);
        workplanparam.addField("plandate",this.getPlandate());
        workplanparam.addField("workplandesc",this.getWorkplandesc()==null?"":this.getWorkplandesc());
        return workplanparam;
    }


}
