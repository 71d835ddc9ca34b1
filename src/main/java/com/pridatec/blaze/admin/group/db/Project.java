package com.pridatec.blaze.admin.group.db;

/**
 * The persistent class for a project.
 * 
 */
public class Project implements Comparable< Project >
{
  
   /** The proj ID. */
   private Integer projID;

  
   /** The proj name. */
   private String projName;

  
   /** The proj path. */
   private String projPath;

  
   /** The proj type. */
   private ProjectType projType;

  
   /** The display in version. */
   private String displayInVersion;

  /**
   * Constructor
   */
  public Project()
  {
    // IDE is the default for this constructor and the name/path one. The path-only constructor
    // leaves projType null.
    projType = ProjectType.IDE;
  }

  /**
   * Constructor
   * 
   * @param projName
   * @param projPath
   */
  public Project( String projName, String projPath )
  {
    super();
    this.projName = projName;
    this.projPath = projPath;
    projType = ProjectType.IDE;
  }

  /**
   * Constructor
   * 
   * @param projName
   * @param projPath
   * @param projType
   */
  public Project( String projName, String projPath, ProjectType projType )
  {
    super();
    this.projName = projName;
    this.projPath = projPath;
    this.projType = projType;
  }

  
   /**
    * Instantiates a new project.
    *
    * @param projPath the proj path
    */
   public Project( String projPath )
  {
    // projName and projType stay null here. Such a project cannot be used with compareTo.
    this.projPath = projPath;
  }

  /**
   * Access method for the projID property.
   * 
   * @return the current value of the projID property
   */
  public Integer getProjID()
  {
    return projID;
  }

  /**
   * Sets the value of the projID property.
   * 
   * @param projID the proj ID
   */
  public void setProjID( Integer projID )
  {
    this.projID = projID;
  }

  /**
   * Access method for the projName property.
   * 
   * @return the current value of the projName property
   */
  public String getProjName()
  {
    return projName;
  }

  /**
   * Sets the value of the projName property.
   * 
   * @param projName the proj name
   */
  public void setProjName( String projName )
  {
    this.projName = projName;
  }

  /**
   * Access method for the projPath property.
   * 
   * @return the current value of the projPath property
   */
  public String getProjPath()
  {
    return projPath;
  }

  /**
   * Sets the value of the projPath property.
   * 
   * @param projPath the proj path
   */
  public void setProjPath( String projPath )
  {
    this.projPath = projPath;
  }

  /**
   * Access method for the projType property.
   * 
   * @return the current value of the projType property
   */
  public ProjectType getProjType()
  {
    return projType;
  }

  /**
   * Sets the value of the projType property.
   * 
   * @param projType the proj type
   */
  public void setProjType( ProjectType projType )
  {
    this.projType = projType;
  }

  /*
  	 * (non-Javadoc)
  	 * 
  	 * @see java.lang.Comparable#compareTo(java.lang.Object)
  	 */
  @Override
  public int compareTo( Project proj )
  {
    // Orders by name only, so a null projName on either side throws NullPointerException. equals
    // and hashCode are not overridden: HashSet holds projects by identity, while two projects with
    // the same name compare as 0.
    return this.getProjName().compareTo( proj.getProjName() );
  }

  /**
   * Access method for the displayInVersion property.
   * 
   * @return the current value of the displayInVersion property
   */
  public String getDisplayInVersion()
  {
    return displayInVersion;
  }

  /**
   * Sets the value of the displayInVersion property.
   * 
   * @param displayInVersion the display in version
   */
  public void setDisplayInVersion( String displayInVersion )
  {
    this.displayInVersion = displayInVersion;
  }

}
